// Stand-in for Fresco's DraweeController, with only what this app uses: what a SimpleDraweeView
// should load (an image URI) and whom to tell about it.
package com.facebook.drawee.interfaces;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class DraweeController {
    private static final AtomicInteger sNextId = new AtomicInteger();

    private final String mId;
    private final Uri mUri;
    private final ControllerListener mListener;

    public DraweeController(Uri uri, ControllerListener listener) {
        mId = "controller_" + sNextId.getAndIncrement();
        mUri = uri;
        mListener = listener;
    }

    public String getId() {
        return mId;
    }

    public Uri getUri() {
        return mUri;
    }

    /** May be null. */
    public ControllerListener getControllerListener() {
        return mListener;
    }
}
