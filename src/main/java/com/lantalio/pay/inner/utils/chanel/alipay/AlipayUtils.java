/*
 * Helpers for the Alipay channel: detecting the installed client and turning its key={value}
 * result string into JSON.
 */
package com.lantalio.pay.inner.utils.chanel.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝工具
 */
public class AlipayUtils {

    /**
     * 支付宝客户端的包名
     */
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * 本机是否装有支付宝客户端（可走插件支付）
     */
    public static boolean isAliPayPlugin(Activity activity) {
        try {
            // The package lookup succeeding is taken as the client being present;
            // NameNotFoundException is the only sign of absence.
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 把 k1={v1}sep k2={v2} 形式的字符串转成JSON（值保留原样）
     */
    public static JSONObject string2JSON(String src, String separator) {
        JSONObject json = new JSONObject();
        try {
            // separator is a regex for String.split, so ";" works as is but "|" would split
            // between every character.
            for (String pair : src.split(separator)) {
                int pos = pair.indexOf('=');
                if (pos > 0) {
                    // For "resultStatus={9000};memo={}" with ";" this gives resultStatus→"{9000}"
                    // and memo→"{}", braces kept; pieces without '=' or starting with it are
                    // dropped.
                    json.put(pair.substring(0, pos), pair.substring(pos + 1));
                }
            }
        } catch (JSONException e) {
            // ignore
        }
        return json;
    }
}
