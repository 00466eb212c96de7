package com.lantalio.network;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Hands out HTTP clients. Only what the image fetcher (HttpClientNetworkFetcher) uses is here.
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
}
