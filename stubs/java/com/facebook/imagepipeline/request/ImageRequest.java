// Stand-in for Fresco's ImageRequest, with only what this app and the stand-in pipeline use: the
// URI of the image to load.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    private final Uri mSourceUri;

    private ImageRequest(Uri sourceUri) {
        mSourceUri = sourceUri;
    }

    /** Returns null for a null or empty string. */
    public static ImageRequest fromUri(String uriString) {
        return uriString == null || uriString.length() == 0 ? null : fromUri(Uri.parse(uriString));
    }

    /** Returns null for a null uri. */
    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : new ImageRequest(uri);
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }
}
