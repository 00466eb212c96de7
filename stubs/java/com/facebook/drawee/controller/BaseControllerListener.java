// Stand-in for Fresco's BaseControllerListener, with only what this app uses: a ControllerListener
// whose callbacks do nothing until overridden.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener implements ControllerListener {
    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }
}
