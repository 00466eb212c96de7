/*
 * Callbacks LocationFacade uses to deliver each fix and to ask the host to request location
 * permissions with a given request code.
 */
package qunar.sdk.location;

/**
 * 定位的回调: 位置, 以及定位权限的请求与结果
 */
public interface QunarGPSLocationListener {

    void onReceiveLocation(QLocation location);

    void requestPermission(String[] permissions, int requestCode);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
