// Stand-in for Fresco's PooledByteBuffer, with only what the stand-in pipeline uses: the downloaded
// bytes of an image (not pooled).
package com.facebook.imagepipeline.memory;

public final class PooledByteBuffer {
    private final byte[] mBytes;

    public PooledByteBuffer(byte[] bytes) {
        mBytes = bytes;
    }

    public byte[] toByteArray() {
        return mBytes;
    }
}
