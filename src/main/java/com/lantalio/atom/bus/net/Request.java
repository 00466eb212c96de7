/*
 * Sends a backend call. startRequest serializes device and session data into a common-parameter
 * JSON and may first ship pending UE log entries. It then posts the encoded common and business
 * JSON to Url.assembleUrl() plus the service name. The response is decoded, parsed into the
 * service's result class and handed to the NetworkListener as a NetworkParam carrying the key, the
 * param and the caller's ext; failures are reported through onNetError. Both requests go onto the
 * queue kept by VolleySingleton.
 */
package com.lantalio.atom.bus.net;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.lantalio.atom.bus.BusApp;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.global.Url;
import com.lantalio.atom.bus.protocol.LogProtocol;
import com.lantalio.atom.bus.protocol.base.ProtocolMap;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.NewUELog;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求入口类，参入参数。
 *
 */
public class Request {

    private static final String TAG = Request.class.getName();

    /**
     * 设置参数，有入参的情况
     *
     * @param netWorkListener
     * @param bizParam        入参
     * @param serviceMap      入口地址
     */
    public static void startRequest(NetworkListener netWorkListener,
            BaseParam bizParam, IServiceMap serviceMap) {
        // Passes no ext object, so the listener gets null in NetworkParam.ext.
        startRequest(netWorkListener, bizParam, null, serviceMap);
    }

    /**
     * 设置参数，有入参的情况
     *
     * @param netWorkListener
     * @param bizParam        入参
     * @param serviceMap      入口地址
     */
    public static void startRequest(NetworkListener netWorkListener,
            BaseParam bizParam, Serializable ext, IServiceMap serviceMap) {
        // The common param is built before the log upload, which builds its own copy with t
        // replaced.
        String commonParam = getCommonParam(netWorkListener, serviceMap, false);
        uploadUELog(netWorkListener, serviceMap);
        request(netWorkListener, bizParam, ext, serviceMap, commonParam);

    }

    /**
     * 上传ue log
     *
     * @param netWorkListener
     * @param serviceMap
     */
    private static void uploadUELog(NetworkListener netWorkListener, final IServiceMap serviceMap) {
        // The upload starts once the UE log count reaches 8; below that, nothing is sent.
        if (new NewUELog(BusApp.getContext()).getCount() >= 8) {
            String url = Url.assembleUrl() + ProtocolMap.BUS_LOG.getDesc();
            LogProtocol.Param param = new LogProtocol.Param();
            // Entries are taken with pop() from a second NewUELog instance over the same context.
            param.ue = new NewUELog(BusApp.getContext()).pop();
            Class<BaseResult> clazz = BaseResult.class;
            // With isLog set to true, getCommonParam writes c_cLogger into t instead of this
            // service's name.
            String commonParam = getCommonParam(netWorkListener, serviceMap, true);
            Map<String, String> map = getParam(commonParam, JSON.toJSONString(param));
            CommonRequest<BaseResult> commonRequest = new CommonRequest<BaseResult>(
                    com.android.volley.Request.Method.POST, url, clazz, map, new RequestProcessor<BaseResult>() {
                // The reply is ignored: an empty BaseResult is returned without reading the body.
                @Override
                public BaseResult parseJsonObject(String json,
                        Class<BaseResult> clazz) {
                    // 不需要处理，直接返回一个空
                    return new BaseResult();
                }

                @Override
                public void onSuccess(BaseResult response) {
                    QLog.i("MyVolley", ProtocolMap.BUS_LOG.getDesc() + " is Success!");
                }

                @Override
                public void onError(VolleyError error) {
                    QLog.i("MyVolley", ProtocolMap.BUS_LOG.getDesc() + " is Error");
                }
            });
            VolleySingleton.addToRequestQueue(commonRequest);
            // The stored cc and ue entries are reset right after the upload is queued, before its
            // outcome is known.
            cleanLog();
        }
    }

    private static void cleanLog() {
        Storage storage = Storage.newStorage(BusApp.getContext(), "nqunar_ue");
        storage.putInt("cc", 0);
        storage.putString("ue", "");
    }

    /**
     * 获取请求参数
     *
     * @param commonParam
     * @param bizParam
     */
    private static Map<String, String> getParam(String commonParam, String bizParam) {
        // The map holds c for the encoded common JSON, b for the encoded business JSON, v with a
        // fixed value, and qrid only when a request id exists.
        Map<String, String> map = new HashMap<String, String>();
        // 加密
        map.put("c", EncryptAndDecrypt.encode(commonParam));
        map.put("b", EncryptAndDecrypt.encode(bizParam));
        map.put("v", "kim");
        String id = NewUELog.getRequestId();
        if (!TextUtils.isEmpty(id)) {
            map.put("qrid", id);
        }
        return map;
    }

    private static Map<String, String> getParamNoEncypt(String commonParam, String bizParam) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", commonParam);
        map.put("b", bizParam);
        map.put("v", "kim");
        map.put("qrid", NewUELog.getRequestId());
        return map;
    }

    private static void request(final NetworkListener netWorkListener,
            final BaseParam bizParam, final Serializable ext, final IServiceMap serviceMap, String commonParam) {
        // fastjson serializes bizParam; a null bizParam becomes the text null.
        String bizParamStr = JSON.toJSONString(bizParam);
        Map<String, String> params = getParam(commonParam, bizParamStr);
        // The declared type is BaseResult, but parsing uses the service's own result class, so
        // listeners can cast the result to it.
        final Class<? extends BaseResult> clazz = serviceMap.getClazz();
        String url = Url.assembleUrl() + serviceMap.getDesc();
        CommonRequest<BaseResult> commonRequest = new CommonRequest<BaseResult>(
                com.android.volley.Request.Method.POST, url, BaseResult.class, params, new RequestProcessor<BaseResult>() {
            @Override
            public BaseResult parseJsonObject(String json,
                    Class<BaseResult> unused) {
                BaseResult result = null;
                try {
                    // The body is decoded first and then parsed; any failure in decoding or
                    // parsing leaves result null.
                    result = JSON.parseObject(EncryptAndDecrypt.decode(json), clazz);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void onSuccess(BaseResult response) {
                NetworkParam networkParam = new NetworkParam();
                networkParam.key = serviceMap;
                networkParam.param = bizParam;
                networkParam.ext = ext;
                // A null result is replaced by a fresh instance of the service class, so listeners
                // get a non-null result. If that class has no accessible no-argument constructor,
                // the error is logged and the listener is never called.
                if (response != null) {
                    networkParam.result = response;
                } else {
                    try {
                        networkParam.result = clazz.newInstance();
                    } catch (Exception e) {
                        QLog.e("Result为空并且实例化失败,返回结果: " + clazz.getSimpleName());
                        return;
                    }
                }

                netWorkListener.onMsgSearchComplete(networkParam);
                QLog.i("MyVolley", serviceMap.getDesc() + " is Success!");
            }

            @Override
            public void onError(VolleyError error) {
                // Errors reach the listener with the key, param and ext set but no result.
                NetworkParam networkParam = new NetworkParam();
                networkParam.key = serviceMap;
                networkParam.param = bizParam;
                networkParam.ext = ext;
                netWorkListener.onNetError(networkParam);
                QLog.i("MyVolley", serviceMap.getDesc() + " is Error");
            }
        });
        VolleySingleton.addToRequestQueue(commonRequest);
    }

    private static String getCommonParam(NetworkListener netWorkListener,
            IServiceMap serviceMap, boolean isLog) {
        Context context = BusApp.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        CommonParamAdr commonParam = new CommonParamAdr();

        commonParam.ke = String.valueOf(System.currentTimeMillis());

        // Only release builds replace the default uid with the device id; an exception, such as a
        // missing permission, keeps the default.
        if (GlobalEnv.getInstance().isRelease()) {
            try {
                commonParam.uid = tm.getDeviceId();
            } catch (Exception e) {
            }
        }

        commonParam.gid =
                StoreManager.getInstance().get("gid", "");

        commonParam.mac = wifi.getConnectionInfo().getMacAddress();
        commonParam.model = Build.MODEL;
        // For example, release 9 with SDK 28 gives 9_28.
        commonParam.osVersion = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK;
        commonParam.sid =
                StoreManager.getInstance().get("sid", "");
        commonParam.t = serviceMap.getDesc();
        if (isLog) {
            commonParam.t = "c_cLogger";
        }
        commonParam.ip = intToIp(wifi.getConnectionInfo().getIpAddress());
        // The value depends on whether the Wi-Fi radio is enabled, not on which network is active.
        commonParam.nt = wifi.isWifiEnabled() ? "wifi" : "3G/4G";

        try {
            // A failure leaves mno empty and only logs.
            commonParam.mno = tm.getSubscriberId();
        } catch (Exception e) {
            QLog.i("auth", "对不起，您没有权限");
        }
        commonParam.port = "";

        // ref names the calling screen. For a Fragment it uses the host Activity while the
        // fragment is attached. For other listeners ref stays empty.
        if (netWorkListener instanceof Activity) {
            commonParam.ref = ((Activity) netWorkListener).getClass().getSimpleName();
        } else if (netWorkListener instanceof Fragment
                && ((Fragment) netWorkListener).getActivity() != null) {
            commonParam.ref =
                    ((Fragment) netWorkListener).getActivity().getClass().getSimpleName();
        }
        return JSON.toJSONString(commonParam);

    }

    /**
     * 将int的ip地址 转化成平常用的那种
     *
     * @param i
     * @return
     */
    private static String intToIp(int i) {
        // The int from WifiInfo holds the first octet in its low byte, so 0x0100A8C0 becomes
        // 192.168.0.1. Masking each shifted value with 0xFF drops the sign extension of high
        // addresses.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

}
