/*
 * Helpers for reading values out of an Intent's Uri.
 */
package com.lantalio.pay.inner.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Intent/Uri 工具
 */
public class IntentUtils {

    /**
     * Uri的query参数拆成map; 值保持原样(未解码), 需要的调用方自己解码
     */
    public static Map<String, String> splitParams2(Uri uri) {
        Map<String, String> map = new HashMap<String, String>();
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        // For "a=1&&b&c=2=3" this yields a→"1", b→"" and c→"2=3"; the empty piece between && is
        // skipped, and a repeated key keeps its last value.
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            } else if (pair.length() > 0) {
                map.put(pair, "");
            }
        }
        return map;
    }
}
