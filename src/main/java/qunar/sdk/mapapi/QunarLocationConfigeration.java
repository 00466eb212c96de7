/*
 * Display modes for the user's own position on the map; NORMAL is the only one.
 */
package qunar.sdk.mapapi;

/**
 * 我的位置的显示方式
 */
public enum QunarLocationConfigeration {
    NORMAL
}
