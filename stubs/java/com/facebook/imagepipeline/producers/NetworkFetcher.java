// Stand-in for Fresco's NetworkFetcher, with only what this app uses: downloads an image and
// reports through a Callback.
package com.facebook.imagepipeline.producers;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

import java.io.IOException;
import java.io.InputStream;

public interface NetworkFetcher<FETCH_STATE extends FetchState> {

    interface Callback {
        /** Reads and closes response; responseLength is -1 when unknown. */
        void onResponse(InputStream response, int responseLength) throws IOException;

        void onFailure(Throwable throwable);

        void onCancellation();
    }

    FETCH_STATE createFetchState(Consumer<CloseableReference<PooledByteBuffer>> consumer,
            ProducerContext context);

    void fetch(FETCH_STATE fetchState, Callback callback);
}
