/*
 * Forwards centre, zoom and position-icon changes to QunarMap.setStatus and setMyLocationEnabled,
 * keeping whichever of centre or zoom is not given.
 */
package qunar.sdk.mapapi;

import qunar.sdk.location.QLocation;

/**
 * 地图的中心、缩放级别与我的位置开关。地图是平面的, 不倾斜也不旋转, 变化都是即时的。
 */
public class QunarMapControl {

    private final QunarMap map;

    QunarMapControl(QunarMap map) {
        this.map = map;
    }

    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    /**
     * NORMAL 是唯一的方式
     */
    public void setMyLocationConfigeration(QunarLocationConfigeration configeration) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    /**
     * Keeps the current centre; animate and durationMs are not used, so the change applies at
     * once.
     */
    public void zoomTo(float zoom, boolean animate, int durationMs) {
        map.setStatus(map.center, zoom);
    }

    /**
     * Keeps the current zoom.
     */
    public void setMapCenter(QLocation center, boolean animate, int durationMs) {
        map.setStatus(center, map.zoom);
    }

    public void setMapCenterZoom(QLocation center, float zoom, boolean animate, int durationMs) {
        map.setStatus(center, zoom);
    }
}
