// Stand-in for Fresco's BinaryResource, with only what this app uses: a cached entry's bytes as a stream.
package com.facebook.binaryresource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fresco declares BinaryResource as an interface.
 */
public class BinaryResource {
    private final byte[] mBytes;

    public BinaryResource(byte[] bytes) {
        mBytes = bytes;
    }

    public InputStream openStream() throws IOException {
        return new ByteArrayInputStream(mBytes);
    }
}
