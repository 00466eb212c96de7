/*
 * Three calls, for the start, the progress and the end of a change, each given the center
 * QLocation and the float zoom.
 */
package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

/**
 * 地图中心或缩放级别变化
 */
public interface MapStatusChangeListener {

    void onMapStatusChangeStart(QLocation center, float zoom);

    void onMapStatusChange(QLocation center, float zoom);

    void onMapStatusChangeFinish(QLocation center, float zoom);
}
