/*
 * Requests updates from the GPS and network providers through LocationManager and delivers each
 * fix to a QunarGPSLocationListener on the main looper. start checks permission first: without it,
 * the listener is asked once to request permission, and onRequestPermissionResult restarts on any
 * grant. Each fix is cached in a static field shared by all instances, which onSaveInstanceState
 * writes into a Bundle and the constructor restores. A fix or the optional timeout stops updates
 * via stopLoc, and onResume and onPause restart or stop according to setResumeAndPause.
 */
package qunar.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 定位入口: 基于系统的 LocationManager (GPS 与网络), 回调都在主线程。
 * 缺少定位权限时先通过 listener 请求, 授权后再开始; 最新的位置缓存下来供 getNewestCacheLocation 读取。
 */
public class LocationFacade {

    /**
     * Passed to requestPermission and checked in onRequestPermissionResult, so results for other
     * requests are ignored.
     */
    private static final int REQUEST_CODE_LOCATION = 0x1A01;
    private static final String KEY_NEWEST_LOCATION = "qunar_sdk_newest_location";
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * Static, so one fix is seen by every instance and by getNewestCacheLocation.
     */
    private static QLocation newestCacheLocation;

    private final Context context;
    private final QunarGPSLocationListener listener;
    private final LocationManager locationManager;
    /**
     * Posts the timeout on the main looper, the same looper that receives location callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Defaults to true, so by default a single fix ends locating.
     */
    private boolean stopAfterLocationChanged = true;
    private boolean resumeStart;
    private boolean pauseStop;
    private boolean locating;
    /**
     * Prevents asking the listener again while a request is pending; it is cleared only by a
     * result with this request code.
     */
    private boolean permissionRequesting;
    private long timeoutMillis;
    private QunarGPSLocationTimeoutCallback timeoutCallback;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A fix cancels the pending timeout, so timeoutCallback does not fire after a location
            // has arrived.
            handler.removeCallbacks(timeoutRunnable);
            QLocation qLocation = new QLocation(location);
            newestCacheLocation = qLocation;
            if (stopAfterLocationChanged) {
                // Stopping before notifying lets the listener start locating again inside
                // onReceiveLocation without this stop undoing it.
                stopLoc();
            }
            listener.onReceiveLocation(qLocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Updates are removed before the callback runs, so the callback may restart locating.
            stopLoc();
            if (timeoutCallback != null) {
                timeoutCallback.locationTimeOutCallback();
            }
        }
    };

    public LocationFacade(Context context, QunarGPSLocationListener listener, Bundle bundle) {
        // Keeps the application context, so the facade holds no Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // The bundle is read only while the static cache is empty; a fix already cached takes
        // precedence over a saved one.
        if (newestCacheLocation == null && bundle != null) {
            Location saved = bundle.getParcelable(KEY_NEWEST_LOCATION);
            if (saved != null) {
                newestCacheLocation = new QLocation(saved);
            }
        }
    }

    /**
     * 最近一次定位得到的位置, 还没有定位过时为 null
     */
    public static QLocation getNewestCacheLocation() {
        return newestCacheLocation;
    }

    public void stopAfterLocationChanged(boolean stop) {
        this.stopAfterLocationChanged = stop;
    }

    /**
     * @param resumeStart onResume 时开始定位
     * @param pauseStop   onPause 时停止定位
     */
    public void setResumeAndPause(boolean resumeStart, boolean pauseStop) {
        this.resumeStart = resumeStart;
        this.pauseStop = pauseStop;
    }

    public void startQunarGPSLocation() {
        startQunarGPSLocation(0, null);
    }

    /**
     * @param timeoutMillis 超过这个时间还没有位置就停止定位并回调 callback
     */
    public void startQunarGPSLocation(long timeoutMillis, QunarGPSLocationTimeoutCallback callback) {
        this.timeoutMillis = timeoutMillis;
        this.timeoutCallback = callback;
        // Stores the timeout and callback first, so onResume can restart with the same values.
        start();
    }

    private void start() {
        if (!hasPermission()) {
            if (!permissionRequesting) {
                permissionRequesting = true;
                listener.requestPermission(PERMISSIONS, REQUEST_CODE_LOCATION);
            }
            // Returns without locating; start runs again from onRequestPermissionResult once any
            // permission is granted.
            return;
        }
        // Clears any earlier registration and timeout, so repeated starts do not register the
        // listener twice or leave an old timeout pending.
        stopLoc();
        List<String> providers = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            // Network is used with either permission, GPS only when fine location is granted;
            // providers absent on the device are skipped.
            if (providers.contains(provider) && (!LocationManager.GPS_PROVIDER.equals(provider)
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                // Zero time and zero distance ask for every update, delivered on the main looper.
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            }
        }
        locating = true;
        // A timeout of 0, or no callback, means no timeout is set, as with the no-argument start.
        if (timeoutCallback != null && timeoutMillis > 0) {
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    /**
     * True when either fine or coarse location is granted.
     */
    private boolean hasPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void stopLoc() {
        handler.removeCallbacks(timeoutRunnable);
        // removeUpdates runs only when a start registered the listener; the timeout is removed in
        // every case.
        if (locating) {
            locating = false;
            locationManager.removeUpdates(locationListener);
        }
    }

    public void onResume() {
        if (resumeStart) {
            // Reuses the last timeout and callback, which are 0 and null if only the no-argument
            // start was used.
            startQunarGPSLocation(timeoutMillis, timeoutCallback);
        }
    }

    public void onPause() {
        if (pauseStop) {
            stopLoc();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && newestCacheLocation != null) {
            // Stores a plain Location copy under KEY_NEWEST_LOCATION for the constructor to read
            // back.
            outState.putParcelable(KEY_NEWEST_LOCATION, new Location(newestCacheLocation));
        }
    }

    /**
     * 权限请求的结果: 得到任一定位权限就开始定位
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_LOCATION) {
            return;
        }
        permissionRequesting = false;
        // Any single grant starts locating; if every permission is denied, nothing happens until
        // start is called again.
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    start();
                    return;
                }
            }
        }
    }

    /**
     * 定位设备 (GPS 或网络) 是否打开
     */
    public boolean isLocationEnabled(Context context) {
        // Uses the given context, not the stored one; returns true when at least one of the two
        // providers exists and is enabled.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }
}
