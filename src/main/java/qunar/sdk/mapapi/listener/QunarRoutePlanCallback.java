/*
 * The callbacks across one route search: the start of analysis, its end with SUCCESS or CANCLE,
 * the result with its step nodes and total distance or an error message, suggestion lists when an
 * end is ambiguous, a timeout with its type and city, and a tap on a route node.
 */
package qunar.sdk.mapapi.listener;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QunarRouteNode;

/**
 * 路线规划的各个回调
 */
public interface QunarRoutePlanCallback {

    void routeAnalysisStartCallback();

    void routeAnalysisEndCallback(RoutePlaneResultType routePlaneResultType);

    /**
     * @param routeNodes 每一步的起点与说明
     * @param distance   全程距离 (米)
     */
    void onRoutePlanCallback(boolean isSecc, String errMsg, ArrayList<QunarRouteNode> routeNodes, int distance);

    void onStartEndNodeAmbiguityCallback(QunarRouteType routeType, List<QunarRouteNode> suggestStartNodes,
                                         List<QunarRouteNode> suggestEndNodes);

    void onRouteTimeOut(QunarRouteType type, String city);

    void onRouteNodeClick(QunarRouteNode routeNode);
}
