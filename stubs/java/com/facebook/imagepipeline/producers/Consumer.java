// Stand-in for Fresco's Consumer, with only what the stand-in pipeline uses: receives the outcome
// of a network fetch.
package com.facebook.imagepipeline.producers;

public interface Consumer<T> {
    void onNewResult(T newResult);

    void onFailure(Throwable throwable);

    void onCancellation();
}
