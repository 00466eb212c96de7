// Stand-in for Fresco's WriterCallback, with only what this app uses: writes an entry's bytes.
package com.facebook.cache.common;

import java.io.IOException;
import java.io.OutputStream;

public interface WriterCallback {
    void write(OutputStream os) throws IOException;
}
