// Stand-in for the map vendor's PoiInfo: a suggested place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String address;

    public LatLng location;
}
