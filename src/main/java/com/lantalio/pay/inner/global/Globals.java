/*
 * Holds one process-wide Globals that bundles the context the pay code should use with app, device
 * and logging helpers built from it. The instance is created lazily on the first getInstance call.
 * Its constructor picks the context, builds AppInfo, DeviceInfo and UELog from it, and parses the
 * pay component's version once, so every later read returns those same snapshots.
 */
package com.lantalio.pay.inner.global;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.inner.activity.core.PayApplication;
import com.lantalio.pay.inner.global.core.AppInfo;
import com.lantalio.pay.inner.global.core.DeviceInfo;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import org.json.JSONArray;
import org.json.JSONObject;

public class Globals {

    /**
     * Set once under the class lock in getInstance and never cleared.
     */
    private static Globals global;

    private Context mContext;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    public UELog ueLog;
    
    private String mPayComponentId;

    private Globals() {
        
        // The pay application's own context wins when PayApplication reports it is in use;
        // otherwise the host application context is taken, and every helper below is built from
        // that choice.
        if (PayApplication.isUsed()) {
            mContext = PayApplication.getContext();
        } else {
            mContext = QApplication.getContext();
        }
        
        appInfo = AppInfo.newInstance(mContext);
        deviceInfo = DeviceInfo.newInstance(mContext);
        ueLog = new UELog(mContext);
        
        // Done last and only here, so the component id reflects the version info present when the
        // singleton is first created.
        mPayComponentId = parsePayComponentId();
    }

    public static Globals getInstance() {
        // Locking on the class for every call keeps two threads from each building an instance on
        // first use.
        synchronized (Globals.class) {
            if (global == null) {
                global = new Globals();
            }
            return global;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 获取支付组件版本id
     * @return
     */
    public String getPayComponentId() {
        return mPayComponentId;
    }
    
    
    /**
     * Expects the version info to be a JSON array of objects and returns the version of the entry
     * whose packageName equals the pay package; if several match, the last one wins. With no
     * match, a non-array string or any parse error, the result is the empty string and the error
     * is only logged.
     */
    private String parsePayComponentId() {
        String packageName = "";
        
        String componentIds = QApplication.getVersionInfo();
        QLog.e("CIDS", componentIds);
        try {
            JSONArray json_packages = new JSONArray(componentIds);
            for (int i = 0; i < json_packages.length(); i++) {
                JSONObject package_json = json_packages.getJSONObject(i);
                if (package_json.has("packageName")) {
                    String package_name = package_json.getString("packageName");
                    if (!TextUtils.isEmpty(package_name) && package_name.equals("com.lantalio.pay")) {
                        packageName = package_json.getString("version");
                    }
                }
            }
        } catch (Exception e) {
            QLog.e("Get componentId error!", e);
        }
        
        return packageName;
    }
}
