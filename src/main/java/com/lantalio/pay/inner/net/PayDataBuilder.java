/*
 * Chooses the data builder for a network request and rewrites its host path in the same step. When
 * the public switch SECURE_HTTP_OPEN_STATUS is on, the caller allows it, and the active connection
 * is a 2G-class mobile network, the path is moved from https to http and a SecureHttpDataBuilder
 * is used. Every other case keeps the path and uses SecureDataBuilder.
 */
package com.lantalio.pay.inner.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.utils.Utils;

public class PayDataBuilder {

    /**
     * 处理HTTP、HTTPS相关
     * @param param
     * @param hostPath
     * @param allowHttpsDegradeHttp 在参数为HTTPS地址时，是否允许降级到HTTP
     * @return
     */
    public static NetworkParam.DataBuilder createDataBuilder(NetworkParam param, String hostPath, boolean allowHttpsDegradeHttp) {
        // The host path is always stored on param first, so callers see it set even when no
        // rewrite happens.
        param.hostPath = hostPath;
        NetworkParam.DataBuilder dataBuilder;
        if (SECURE_HTTP_OPEN_STATUS && isNetwork2GClass(Globals.getInstance().getContext()) && allowHttpsDegradeHttp) {
            param.hostPath = param.hostPath.replaceFirst("https", "http");
            param.hostPath = param.hostPath.replaceFirst("HTTPS", "http");
            dataBuilder = new SecureHttpDataBuilder();
        }
        else {
            dataBuilder = new SecureDataBuilder();
        }
        return dataBuilder;
    }

    /**
     * 当前网络是否是2G网络
     * @param context
     * @return
     */
    public static boolean isNetwork2GClass(Context context) {

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = null;
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {}

        // No active network, or a lookup that threw, counts as not 2G; so does Wi-Fi, which is
        // ruled out before the telephony service is queried.
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return false;
        }

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null)
        {
            return isNetwork2GClass(tm.getNetworkType());
        }

        return false;
    }

    /**
     * Only GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G. EVDO, UMTS and HSPA variants,
     * NETWORK_TYPE_UNKNOWN and any unlisted type such as LTE all return false.
     */
    private static boolean isNetwork2GClass(int networkType) {
        boolean isNetwork2GClass = false;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                isNetwork2GClass = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:

            case TelephonyManager.NETWORK_TYPE_HSPAP:

                isNetwork2GClass = false;
                break;
            default:
                isNetwork2GClass = false;
        }
        return isNetwork2GClass;
    }


    static {
        // Runs once when the class is first loaded, before createDataBuilder or any other member
        // is used.
        Utils.initDefaultUserAgent();//初始化UserAgent任务
    }

    /**
     * Starts false, so the HTTP branch in createDataBuilder is taken only after some code sets
     * this to true.
     */
    public static boolean SECURE_HTTP_OPEN_STATUS = false;
}
