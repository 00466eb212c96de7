/*
 * Wraps android.location.Location, giving new points a fixed provider name, and adds a copy
 * constructor that turns any Location into a QLocation.
 */
package qunar.sdk.location;

import android.location.Location;

/**
 * 位置: 一个 android.location.Location, 可由 fastjson 读写 (无参构造加经纬度的 setter)
 */
public class QLocation extends Location {

    public QLocation() {
        super("qunar");
    }

    public QLocation(double latitude, double longitude) {
        this();
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public QLocation(Location location) {
        super(location);
    }
}
