// Stand-in for Fresco's PipelineDraweeControllerBuilder, with only what this app uses: the builder
// returned by Fresco.newDraweeControllerBuilder().
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {
    private Uri mUri;
    private ControllerListener mListener;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mUri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        mListener = listener;
        return this;
    }

    public DraweeController build() {
        return new DraweeController(mUri, mListener);
    }
}
