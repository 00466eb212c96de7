/*
 * Receives a reverse geocode result: a success flag, the QLocation and its address name.
 */
package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

public interface QunarGeoCoderResultListener {

    void onGetReverseGeoCodeResult(boolean isQueryOk, QLocation qLocation, String addressName);
}
