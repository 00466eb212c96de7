/*
 * Reverse geocoding contract: reverseGeoCode starts a lookup for a point, and results are
 * delivered to the listener set beforehand.
 */
package qunar.sdk.mapapi;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.listener.QunarGeoCoderResultListener;

/**
 * 逆地理编码: 位置到地址
 */
public interface QunarGeoCoder {

    void setOnGetGeoCodeResultListener(QunarGeoCoderResultListener listener);

    boolean reverseGeoCode(QLocation latLon);

    void destory();
}
