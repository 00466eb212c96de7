// Stand-in for Picasso (com.squareup.picasso), with only the members the pay module calls. The served
// jar (2.5.2) lacks loadByKey and RequestCreator.getOnlyFromCache, so this replaces it entirely:
// images are fetched over HTTP on a worker thread, decoded with BitmapFactory and kept in memory.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {

    private static Picasso singleton;

    final Context context;
    /**
     * Holds at most 64 bitmaps whatever their size, because sizeOf is not overridden; Picasso's
     * own memory cache is bounded by bytes.
     */
    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
    final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Picasso-fetch");
            thread.setDaemon(true);
            return thread;
        }
    });
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Picasso(Context context) {
        this.context = context;
    }

    public static Picasso with(Context context) {
        synchronized (Picasso.class) {
            if (singleton == null) {
                singleton = new Picasso(context.getApplicationContext());
            }
        }
        return singleton;
    }

    /** A request that fetches the image at this URL. */
    public RequestCreator load(String path) {
        // A blank path is accepted here and only ever shows the placeholder; Picasso throws
        // IllegalArgumentException for it.
        return new RequestCreator(this, path);
    }

    /** A request for the image cached under this key (the URL it was loaded from). */
    public RequestCreator loadByKey(String key) {
        return new RequestCreator(this, key);
    }
}
