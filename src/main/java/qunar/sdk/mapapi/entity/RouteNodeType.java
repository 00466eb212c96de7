/*
 * Two values; a QunarRouteNode starts with POSITIONLOCATION unless it is changed.
 */
package qunar.sdk.mapapi.entity;

/**
 * 路线节点按位置 (经纬度) 还是按名称检索
 */
public enum RouteNodeType {
    POSITIONLOCATION, POSITIONNAME
}
