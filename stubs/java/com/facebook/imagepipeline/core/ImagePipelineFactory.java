// Stand-in for Fresco's ImagePipelineFactory, with only what this app uses: the process-wide
// pipeline and its encoded-image cache, set up by Fresco.initialize.
package com.facebook.imagepipeline.core;

import com.facebook.imagepipeline.cache.EncodedMemoryCache;

public class ImagePipelineFactory {
    private static final long MAX_ENCODED_CACHE_BYTES = 32L * 1024 * 1024;

    private static ImagePipelineFactory sInstance;

    private final EncodedMemoryCache mMainCache;
    private final ImagePipeline mImagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        mMainCache = new EncodedMemoryCache(MAX_ENCODED_CACHE_BYTES);
        mImagePipeline = new ImagePipeline(config.getNetworkFetcher(), mMainCache);
    }

    public static synchronized void initialize(ImagePipelineConfig config) {
        sInstance = new ImagePipelineFactory(config);
    }

    /** Throws IllegalStateException if Fresco.initialize has not been called. */
    public static synchronized ImagePipelineFactory getInstance() {
        // Fresco's factory fails here with a NullPointerException from a null check, not an
        // IllegalStateException.
        if (sInstance == null) {
            throw new IllegalStateException("ImagePipelineFactory was not initialized");
        }
        return sInstance;
    }

    /** Named after the disk cache the app expects; this stand-in keeps the bytes in memory. */
    public EncodedMemoryCache getMainDiskStorageCache() {
        return mMainCache;
    }

    public ImagePipeline getImagePipeline() {
        return mImagePipeline;
    }
}
