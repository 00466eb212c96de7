// Stand-in for Fresco's ImagePipeline, with only what this app calls. An image is looked up in
// the decoded-bitmap memory cache, then in the encoded-bytes cache, and otherwise downloaded with
// the configured NetworkFetcher; bytes are decoded with BitmapFactory.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.cache.EncodedMemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImagePipeline {
    private final NetworkFetcher<?> mNetworkFetcher;
    private final EncodedMemoryCache mEncodedCache;
    private final LruCache<String, CloseableImage> mDecodedCache;
    /** Decodes bytes that were already cached; downloaded bytes are decoded on the fetcher's thread. */
    private final ExecutorService mDecodeExecutor;

    public ImagePipeline(NetworkFetcher<?> networkFetcher, EncodedMemoryCache encodedCache) {
        mNetworkFetcher = networkFetcher;
        mEncodedCache = encodedCache;
        int maxDecodedBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mDecodedCache = new LruCache<String, CloseableImage>(maxDecodedBytes) {
            @Override
            protected int sizeOf(String key, CloseableImage image) {
                return image.getUnderlyingBitmap().getByteCount();
            }
        };
        mDecodeExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "fresco-stand-in-decode");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** callerContext is not used by this stand-in. */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(
            ImageRequest imageRequest, Object callerContext) {
        final String key = imageRequest.getSourceUri().toString();
        final CacheKey cacheKey = new SimpleCacheKey(key);
        final ProducerContext context = new ProducerContext(imageRequest);
        final DataSource<CloseableReference<CloseableImage>> result =
                new DataSource<CloseableReference<CloseableImage>>(cancelOnClose(context));

        CloseableImage image = mDecodedCache.get(key);
        if (image != null) {
            result.setResult(CloseableReference.of(image));
            return result;
        }
        final byte[] cached = mEncodedCache.get(cacheKey);
        if (cached != null) {
            mDecodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    decodeInto(key, cached, result);
                }
            });
            return result;
        }
        // Every URI that misses both caches is sent to the network fetcher, whatever its scheme.
        // Fresco's pipeline reads file, content, asset and resource URIs with local producers
        // instead.
        fetchFromNetwork(context, new ResultConsumer(result) {
            @Override
            public void onNewResult(CloseableReference<PooledByteBuffer> bytesRef) {
                byte[] bytes = bytesRef.get().toByteArray();
                // Only bytes that decode are kept, so an error page is not cached as an image.
                if (decodeInto(key, bytes, result)) {
                    mEncodedCache.put(cacheKey, bytes);
                }
            }
        });
        return result;
    }

    /**
     * Downloads the image's bytes into the encoded cache unless they are already there; nothing is
     * decoded. callerContext is not used by this stand-in.
     */
    public DataSource<Void> prefetchToDiskCache(ImageRequest imageRequest, Object callerContext) {
        final CacheKey cacheKey = new SimpleCacheKey(imageRequest.getSourceUri().toString());
        final ProducerContext context = new ProducerContext(imageRequest);
        final DataSource<Void> result = new DataSource<Void>(cancelOnClose(context));
        if (mEncodedCache.hasKey(cacheKey)) {
            result.setResult(null);
            return result;
        }
        fetchFromNetwork(context, new ResultConsumer(result) {
            @Override
            public void onNewResult(CloseableReference<PooledByteBuffer> bytesRef) {
                mEncodedCache.put(cacheKey, bytesRef.get().toByteArray());
                result.setResult(null);
            }
        });
        return result;
    }

    /** Drops the decoded bitmap for uri; the encoded bytes stay cached. */
    public void evictFromMemoryCache(Uri uri) {
        mDecodedCache.remove(uri.toString());
    }

    private boolean decodeInto(String key, byte[] bytes,
            DataSource<CloseableReference<CloseableImage>> result) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            result.setFailure(new IOException("Could not decode image " + key));
            return false;
        }
        CloseableImage image = new CloseableImage(bitmap);
        mDecodedCache.put(key, image);
        result.setResult(CloseableReference.of(image));
        return true;
    }

    private static Runnable cancelOnClose(final ProducerContext context) {
        return new Runnable() {
            @Override
            public void run() {
                context.cancel();
            }
        };
    }

    private void fetchFromNetwork(ProducerContext context,
            Consumer<CloseableReference<PooledByteBuffer>> consumer) {
        if (mNetworkFetcher == null) {
            consumer.onFailure(new IllegalStateException("No network fetcher was configured"));
            return;
        }
        fetch(mNetworkFetcher, context, consumer);
    }

    private static <F extends FetchState> void fetch(NetworkFetcher<F> fetcher,
            ProducerContext context, Consumer<CloseableReference<PooledByteBuffer>> consumer) {
        final F fetchState = fetcher.createFetchState(consumer, context);
        fetcher.fetch(fetchState, new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int responseLength) throws IOException {
                ByteArrayOutputStream out =
                        new ByteArrayOutputStream(responseLength > 0 ? responseLength : 16 * 1024);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = response.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    response.close();
                }
                fetchState.getConsumer().onNewResult(
                        CloseableReference.of(new PooledByteBuffer(out.toByteArray())));
            }

            @Override
            public void onFailure(Throwable throwable) {
                fetchState.getConsumer().onFailure(throwable);
            }

            @Override
            public void onCancellation() {
                fetchState.getConsumer().onCancellation();
            }
        });
    }

    /** Reports a failed or cancelled download as the failure of result. */
    private abstract static class ResultConsumer
            implements Consumer<CloseableReference<PooledByteBuffer>> {
        private final DataSource<?> mResult;

        ResultConsumer(DataSource<?> result) {
            mResult = result;
        }

        @Override
        public void onFailure(Throwable throwable) {
            mResult.setFailure(throwable);
        }

        @Override
        public void onCancellation() {
            mResult.setFailure(new CancellationException("Request was cancelled"));
        }
    }
}
