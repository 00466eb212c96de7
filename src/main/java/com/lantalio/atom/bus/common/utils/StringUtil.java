/*
 * A digit-only check where null and "" are false: "20" passes, while "-20" and "2.0" fail.
 */
package com.lantalio.atom.bus.common.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 是否全是数字，比如 "20"
     */
    public static boolean isNumber(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }
}
