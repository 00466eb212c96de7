// Stand-in for Picasso's RequestCreator (see Picasso.java): resize, placeholder, into and the
// cache-only lookup the pay module calls.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCreator {

    private final Picasso picasso;
    private final String path;
    private int targetWidth;
    private int targetHeight;
    private int placeholderResId;

    RequestCreator(Picasso picasso, String path) {
        this.picasso = picasso;
        this.path = path;
    }

    public RequestCreator resize(int targetWidth, int targetHeight) {
        // Any sizes are accepted here, and unless both are positive nothing is scaled. Picasso
        // rejects negative sizes and 0x0, and with one side 0 it keeps the aspect ratio.
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    public RequestCreator placeholder(int placeholderResId) {
        // 0 means no placeholder here; Picasso throws IllegalArgumentException for a zero resource
        // id.
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** The cached bitmap for this request, or null when it has not been loaded yet. */
    public Bitmap getOnlyFromCache() throws IOException {
        return path == null ? null : picasso.cache.get(key());
    }

    /** Shows the placeholder, then the image once it is fetched (from the cache when it is there). */
    public void into(ImageView target) {
        if (placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        }
        if (path == null) {
            return;
        }
        final String key = key();
        Bitmap cached = picasso.cache.get(key);
        if (cached != null) {
            target.setImageBitmap(cached);
            return;
        }
        final WeakReference<ImageView> ref = new WeakReference<ImageView>(target);
        picasso.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap == null) {
                    return;
                }
                picasso.cache.put(key, bitmap);
                picasso.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = ref.get();
                        if (view != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private String key() {
        return targetWidth > 0 && targetHeight > 0 ? path + "\n" + targetWidth + "x" + targetHeight : path;
    }

    private Bitmap fetch() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null && targetWidth > 0 && targetHeight > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
