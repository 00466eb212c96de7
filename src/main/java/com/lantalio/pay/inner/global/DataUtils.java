/*
 * Stores small settings and bitmaps for the pay code through static helpers. Typed preference
 * reads and writes go to one Storage instance opened under a fixed name. Bitmaps are written to
 * and read from Picasso's cache by key. Booleans have no storage slot of their own: they are
 * written as int 1 or 0 and decoded back by the boolean getter, so those two methods must stay in
 * step.
 */
package com.lantalio.pay.inner.global;

import android.graphics.Bitmap;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class DataUtils {
    /**
     * Created once when the class loads, so the application context must already be available the
     * first time any helper here is called.
     */
    private static Storage storage = Storage.newStorage(QApplication.getContext(), "pub_uc");

    /**
     * A null key returns false without touching storage; otherwise the result is whatever
     * Storage.remove reports.
     */
    public static boolean removePreferences(String key) {
        if (key == null)
            return false;

        return storage.remove(key);
    }

    /**
     * A null key or value is rejected with false before storage is touched; the numeric overloads
     * below do no such check.
     */
    public static boolean putPreferences(String key, String value) {
        if (key == null || value == null)
            return false;

        return storage.putString(key, value);
    }

    public static boolean putPreferences(String key, boolean value) {
        // Encodes true as 1 and false as 0 in the int slot; getPreferences(String, boolean) relies
        // on exactly these two values.
        return value ? storage.putInt(key, 1) : storage.putInt(key, 0);
    }

    public static boolean putPreferences(String key, int value) {
        return storage.putInt(key, value);
    }

    public static boolean putPreferences(String key, long value) {
        return storage.putLong(key, value);
    }

    public static boolean putPreferences(String key, float value) {
        return storage.putFloat(key, value);
    }

    public static boolean getPreferences(String key, boolean defValue) {
        boolean value = defValue;
        // -1 stands for no stored value, because neither boolean encoding produces it.
        int v = storage.getInt(key, -1);

        // Only 0 and 1 are decoded. A missing key (-1), or any other int such as 5 written through
        // the int overload, leaves defValue as the result.
        if (v == 0)
            value = false;
        else if (v == 1)
            value = true;

        return value;
    }

    public static int getPreferences(String key, int defValue) {
        return storage.getInt(key, defValue);
    }

    public static String getPreferences(String key, String defValue) {
        return storage.getString(key, defValue);
    }

    public static long getPreferences(String key, long defValue) {
        return storage.getLong(key, defValue);
    }

    public static float getPreferences(String key, float defValue) {
        return storage.getFloat(key, defValue);
    }

    /**
     * Reads only from Picasso's cache and never loads from elsewhere; a null key or an IOException
     * from the cache lookup yields null.
     */
    public static Bitmap getResource(String key) {
        Bitmap bitmap = null;

        if (key != null) {
            try {
                bitmap = Picasso.with(QApplication.getContext()).loadByKey(key).getOnlyFromCache();
            }
            catch (IOException e) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static boolean putResource(String key, Bitmap bitmap) {
        // Starts true and flips to false if any exception escapes the cache write, so callers get
        // a plain success flag instead of an exception.
        boolean result = true;

        try {
            Picasso.with(QApplication.getContext()).loadByKey(key).putDataToKey(bitmap);
        }
        catch (Exception e) {
            result = false;
        }

        return result;
    }

}
