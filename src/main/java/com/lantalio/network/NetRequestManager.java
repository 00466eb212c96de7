/*
 * Shared single instance with two helpers: one returns a fresh HTTP client on every call, the
 * other posts upload progress to a handler.
 */
package com.lantalio.network;

import android.content.Context;
import android.os.Handler;

import com.lantalio.libtask.TaskCode;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Hands out HTTP clients and reports request progress. Only what the image fetcher
 * (HttpClientNetworkFetcher) and the upload stream (OutputStreamWarp) use is here.
 */
public class NetRequestManager {

    private static final NetRequestManager INSTANCE = new NetRequestManager();

    private NetRequestManager() {
    }

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new plain client for one request. The context carries no proxy settings, so no
     * proxy is set; the context is not used. A new client per call is safe from several threads
     * at once, which a shared single-connection client would not be.
     */
    public DefaultHttpClient setupProxy(Context context) {
        return new DefaultHttpClient();
    }

    /**
     * Tells the request's handler that more bytes were written: a TaskCode.TASK_RUNNING message
     * with the request (its total so far) as obj. A request without a handler hears nothing.
     */
    public void sendMessageWrite(Handler handler, NetRequest req) {
        if (handler != null) {
            // The message carries the request object itself, not a copy of total, so the handler
            // reads whatever total holds when it runs.
            handler.obtainMessage(TaskCode.TASK_RUNNING, req).sendToTarget();
        }
    }
}
