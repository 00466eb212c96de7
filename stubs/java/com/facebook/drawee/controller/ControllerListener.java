// Stand-in for Fresco's ControllerListener, with only the callbacks this app overrides.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener {
    /** imageInfo is the pipeline's CloseableImage; animatable is always null here. */
    void onFinalImageSet(String id, Object imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}
