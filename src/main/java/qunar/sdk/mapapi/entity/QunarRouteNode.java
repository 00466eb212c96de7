/*
 * A public, mutable point on a route: its location, its text and a RouteNodeType that starts as
 * POSITIONLOCATION. The empty constructor leaves the location and the text null.
 */
package qunar.sdk.mapapi.entity;

import qunar.sdk.location.QLocation;

/**
 * 路线上的一点: 位置与说明 (地名或这一步的走法)
 */
public class QunarRouteNode {

    public QLocation nodeLocation;

    public String instructions;

    public RouteNodeType routeNodeType = RouteNodeType.POSITIONLOCATION;

    public QunarRouteNode() {
    }

    public QunarRouteNode(QLocation nodeLocation, String instructions) {
        this.nodeLocation = nodeLocation;
        this.instructions = instructions;
    }
}
