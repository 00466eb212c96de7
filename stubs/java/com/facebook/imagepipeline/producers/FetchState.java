// Stand-in for Fresco's FetchState, with only what this app uses: one network fetch's consumer
// and context.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

/**
 * Pairs one fetch's consumer and context; getUri reads the context's request URI.
 */
public class FetchState {
    private final Consumer<CloseableReference<PooledByteBuffer>> mConsumer;
    private final ProducerContext mContext;

    public FetchState(Consumer<CloseableReference<PooledByteBuffer>> consumer,
            ProducerContext context) {
        mConsumer = consumer;
        mContext = context;
    }

    public Consumer<CloseableReference<PooledByteBuffer>> getConsumer() {
        return mConsumer;
    }

    public ProducerContext getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mContext.getImageRequest().getSourceUri();
    }
}
