/*
 * The two ways a route analysis can end, passed to routeAnalysisEndCallback.
 */
package qunar.sdk.mapapi.listener;

public enum RoutePlaneResultType {
    SUCCESS, CANCLE
}
