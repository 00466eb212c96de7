/*
 * Called by LocationFacade once its timeout passes without a fix, after updates have stopped.
 */
package qunar.sdk.location;

/**
 * 在给定时间内没有得到位置时回调
 */
public interface QunarGPSLocationTimeoutCallback {

    void locationTimeOutCallback();
}
