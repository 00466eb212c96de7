/*
 * Reads and writes one key in a private SharedPreferences file, choosing the typed accessor by the
 * runtime type. Anything that is not an Integer, Boolean, Long or Float is stored and read as its
 * toString text.
 */
package com.lantalio.atom.bus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写; 值的类型由默认值 (读) 或值 (写) 的类型决定
 */
public class SharedPreferenceUtil {

    public static Object getValue(Context context, String file, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // A null default reads as a string with a null fallback. For example, def 5 reads with
        // getInt, but def 5.0 (a Double) falls through to getString with "5.0".
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }
}
