// Stand-in for Fresco's ProducerContextCallbacks, with only the callback this app overrides.
package com.facebook.imagepipeline.producers;

public interface ProducerContextCallbacks {
    void onCancellationRequested();
}
