/*
 * Map implementations; QunarMapView builds a BaiduMapView for BAIDU.
 */
package qunar.sdk.mapapi;

/**
 * 地图的实现
 */
public enum QunarMapType {
    BAIDU
}
