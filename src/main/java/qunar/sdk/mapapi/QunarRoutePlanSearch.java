/*
 * Declares the calls of a route search: the route type, start and end QunarRouteNode and city it
 * takes, a QMarker pair for the two ends, and calls to remove, cancel and destroy it.
 */
package qunar.sdk.mapapi;

import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;

/**
 * 路线规划: 结果经 setRotePlanCallback 设的回调返回
 */
public interface QunarRoutePlanSearch {

    void startRoutPlane(QunarRouteType routetype, QunarRouteNode start, QunarRouteNode end, String city);

    void setRotePlanCallback(QunarRoutePlanCallback routePlanCallback);

    void appointStartEndShowMarker(QMarker beginMarker, QMarker endMarker);

    void removeFromMap();

    void cancelRoutePlane();

    void destory();
}
