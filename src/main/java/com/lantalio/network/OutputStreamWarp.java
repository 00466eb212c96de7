/*
 * Wraps an output stream so each byte written also increments the shared request's total. Whenever
 * the total reaches a multiple of 4096, and on each flush or close, it posts a write-progress
 * message through the request manager. The wrapped stream may be attached after construction but
 * must be set before any write.
 */
package com.lantalio.network;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamWarp extends OutputStream {
    private OutputStream outputStream;

    private NetRequest req;

    private long lastNotifyLen;

    public OutputStreamWarp(OutputStream outputStream, NetRequest req) {
        this.outputStream = outputStream;
        this.req = req;
    }

    public OutputStreamWarp(NetRequest req) {
        this(null, req);
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void write(int oneByte) throws IOException {
        outputStream.write(oneByte);

        req.total++;

        if (req.total % 4096 == 0) {
            checkNotify();
        }
    }

    @Override
    public void close() throws IOException {
        outputStream.close();

        checkNotify();
    }

    @Override
    public void flush() throws IOException {
        outputStream.flush();

        checkNotify();
    }

    public void checkNotify() {
        // Posts only when the total has grown since the last post, so repeated flushes with no new
        // bytes send nothing.
        if (lastNotifyLen < req.total) {
            lastNotifyLen = req.total;

            NetRequestManager.getInstance().sendMessageWrite(req.handler, req);
        }
    }
}
