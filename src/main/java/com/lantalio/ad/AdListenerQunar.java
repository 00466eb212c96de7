/*
 * Callback contract for an ad view: an ad arrived, fetching failed with an error id, or the ad was
 * closed.
 */
package com.lantalio.ad;

/**
 * Hears what became of an {@link AdViewQunar}'s ad.
 */
public interface AdListenerQunar {

    void onReceiveAd();

    void onFecthAdFaild(int errorId);

    void onCloseAd();
}
