// Stand-in for the map vendor's BaiduMap, with only what this app uses. Route overlays draw
// nothing here, so the marker clicks they take over never come.
package com.baidu.mapapi.map;

public class BaiduMap {

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /**
     * Empty here; the SDK's interface declares onMarkerClick.
     */
    public interface OnMarkerClickListener {
    }
}
