// Stand-in for Fresco's CloseableImage, with only what this app and the stand-in pipeline use: a
// decoded bitmap.
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableImage {
    private final Bitmap mBitmap;

    public CloseableImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return mBitmap;
    }
}
