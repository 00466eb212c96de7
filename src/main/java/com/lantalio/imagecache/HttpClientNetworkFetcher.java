/*
 * Downloads images for Fresco's pipeline over a proxied HttpClient on a pool of eight threads.
 * Each fetch parses the request URI, falling back to a rebuilt one when parsing fails. It then
 * hands the response body stream to the pipeline's callback, or reports the error. A cancellation
 * hook is registered on the producer context so a fetch that is still queued can be dropped.
 */
package com.lantalio.imagecache;

import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.lantalio.network.NetRequestManager;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fresco network fetcher that downloads images through the proxied HttpClient.
 */
class HttpClientNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * Shared by every fetch this instance runs, so at most eight downloads run at once and the
     * rest wait in the queue.
     */
    private final ExecutorService mExecutorService;
    private static final int NUM_NETWORK_THREADS = 8;
    
    public HttpClientNetworkFetcher() {
        mExecutorService = Executors.newFixedThreadPool(NUM_NETWORK_THREADS);
    }

    @Override
    public FetchState createFetchState(
            Consumer<CloseableReference<PooledByteBuffer>> consumer,
            ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState,
            final NetworkFetcher.Callback callback) {
        // The download runs off the pipeline's thread; the returned future is kept only so the
        // cancellation hook can cancel it.
        final Future<?> future = mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                final Uri uri = fetchState.getUri();
                final String urlStr = uri.toString();
                URI requestUri = null;
                try {
                    requestUri = URI.create(urlStr);
                } catch (IllegalArgumentException e) {
                    // fall back to the URL without its query when it can't be parsed
                    try {
                        // Only scheme, host and path are kept, so a port, user info or fragment in
                        // the original URL are dropped too.
                        requestUri = URI.create(uri.getScheme() + "://" + uri.getHost() + uri.getPath());
                    } catch (IllegalArgumentException e2) {
                        callback.onFailure(e2);
                        return;
                    }
                }
                try {
                    // A client is set up per fetch with the context stored by ImageLoader, which
                    // is assigned before this fetcher is built.
                    DefaultHttpClient httpClient = NetRequestManager.getInstance().setupProxy(ImageLoader.getContext());
                    HttpGet get = new HttpGet(requestUri);
                    final HttpResponse response = httpClient.execute(get);
                    // -1 tells the pipeline the content length is unknown.
                    callback.onResponse(response.getEntity().getContent(), -1);
                } catch (Throwable e) {
                    callback.onFailure(e);
                }
            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) never interrupts a running download, and onCancellation is
                // reported only when cancel returns true.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }
}
