// Stand-in for the map vendor's demo overlay helper: a route overlay. The plain map draws no route
// line, so adding, removing and zooming do nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    public OverlayManager(BaiduMap baiduMap) {
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }

    public boolean onRouteNodeClick(int index) {
        return false;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
