// Stand-in for Fresco's ProducerContext, with only what this app and the stand-in pipeline use:
// the request being served and the callbacks to run when it is cancelled.
package com.facebook.imagepipeline.producers;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class ProducerContext {
    private final ImageRequest mImageRequest;
    private final List<ProducerContextCallbacks> mCallbacks = new ArrayList<ProducerContextCallbacks>();
    private boolean mCancelled;

    public ProducerContext(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return mImageRequest;
    }

    /** If the request was already cancelled, the callback is told at once. */
    public void addCallbacks(ProducerContextCallbacks callbacks) {
        synchronized (this) {
            if (!mCancelled) {
                mCallbacks.add(callbacks);
                return;
            }
        }
        callbacks.onCancellationRequested();
    }

    /** Tells every registered callback, once, that the request is no longer wanted. */
    public void cancel() {
        List<ProducerContextCallbacks> toNotify;
        synchronized (this) {
            if (mCancelled) {
                return;
            }
            mCancelled = true;
            toNotify = new ArrayList<ProducerContextCallbacks>(mCallbacks);
            mCallbacks.clear();
        }
        for (ProducerContextCallbacks callbacks : toNotify) {
            callbacks.onCancellationRequested();
        }
    }
}
