/*
 * Turns a Uri's query into a map from parameter names to decoded values.
 */
package com.lantalio.atom.bus.utils;

import android.net.Uri;

import java.util.HashMap;

/**
 * 链接参数工具
 */
public class IntentUtils {

    /**
     * 把链接的 query 拆成 参数名 -> 解码后的值
     */
    public static HashMap<String, String> splitParams1(Uri uri) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name, getQueryParameter returns its first value, so later ones are
            // dropped.
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
