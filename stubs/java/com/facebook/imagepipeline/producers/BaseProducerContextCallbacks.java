// Stand-in for Fresco's BaseProducerContextCallbacks, with only what this app uses: callbacks that
// do nothing until overridden.
package com.facebook.imagepipeline.producers;

public class BaseProducerContextCallbacks implements ProducerContextCallbacks {
    @Override
    public void onCancellationRequested() {
    }
}
