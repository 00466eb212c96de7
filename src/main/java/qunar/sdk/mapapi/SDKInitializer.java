/*
 * Holds one map type for the whole process in a static field. It is BAIDU until initialize
 * replaces it, and only this package can read it back through getMapType.
 */
package qunar.sdk.mapapi;

import android.content.Context;

/**
 * 地图初始化: 记下所用的地图, 之后 QunarMapView 依此建地图
 */
public class SDKInitializer {

    private static QunarMapType mapType = QunarMapType.BAIDU;

    public static void initialize(Context context, QunarMapType type) {
        mapType = type;
    }

    static QunarMapType getMapType() {
        return mapType;
    }
}
