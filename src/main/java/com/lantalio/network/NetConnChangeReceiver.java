/*
 * Static check of whether the active network is connected; a missing connectivity service and
 * having no active network both count as offline.
 */
package com.lantalio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: whether the device has a connection now.
 */
public final class NetConnChangeReceiver {

    private NetConnChangeReceiver() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
