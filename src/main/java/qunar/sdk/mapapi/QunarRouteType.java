/*
 * The three route kinds that startRoutPlane accepts.
 */
package qunar.sdk.mapapi;

public enum QunarRouteType {
    DRIVING, TRANSIT, WALKING
}
