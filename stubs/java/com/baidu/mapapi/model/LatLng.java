// Stand-in for the map vendor's LatLng, with only what this app uses: a latitude and a longitude.
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
