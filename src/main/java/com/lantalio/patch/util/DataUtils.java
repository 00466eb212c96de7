/*
 * Reads and writes small persisted values and looks up cached bitmaps. Every preference call
 * builds a fresh Storage through a non-public (Context, String, String) constructor. The sandbox
 * name passed to it comes from the current call stack, so the namespace a value lands in depends
 * on which class called. The lazily created singleton supplies only the application Context, and
 * the image helpers go through ImageLoader and the image pipeline's main disk cache.
 */
package com.lantalio.patch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.patch.BaseActivity;
import com.lantalio.storage.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DataUtils {

    /**
     * Created on the first getInstance call and then reused; it holds the application Context.
     */
    private static DataUtils instance;
    private Context context;

    private DataUtils(Context context) {
        this.context = context;
    }

    public static DataUtils getInstance() {
        if (null == instance) {
            synchronized (DataUtils.class) {
                if (null == instance) {
                    instance = new DataUtils(QApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Resolves a loader class and two of its static methods by name, then walks the current stack
     * from the top. It takes the first frame that the loader reports as a spider class and that
     * lies outside the patch package and its nested classes. The package name the loader maps that
     * class to becomes the sandbox.
     */
    private static String getSandbox() {
        String owner = null;
        try {
            Class<?> clazz = Class.forName("com.lantalio.core.QunarApkLoader");
            Method isSpiderClass = clazz.getDeclaredMethod("isSpiderClass", String.class);
            Method getPackageName = clazz.getDeclaredMethod("getPackageName", String.class);
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // Kept as the owner frame when no frame qualifies.
            StackTraceElement element = elements[1];/* 默认使用当前栈帧的责任者 */
            String patchPackageName = BaseActivity.class.getPackage().getName();
            for (StackTraceElement el : elements) {
                // A null from isSpiderClass fails the unboxing; like every failure in this block
                // it is swallowed and leads to the default owner.
                boolean isspider = (Boolean) isSpiderClass.invoke(null, el.getClassName());
                if (isspider
                        && !(el.getClassName().startsWith(patchPackageName + ".") || el.getClassName().startsWith(
                                patchPackageName + "$"))) {
                    /* 取第一个类名不在patch包名下的责任者 */
                    element = el;
                    break;
                }
            }
            /* 取责任者类名 */
            String className = element.getClassName();
            Object realOwner = getPackageName.invoke(null, className);
            if (null != realOwner) {
                owner = realOwner.toString();
            }
        } catch (Throwable e) {}
        // An empty or missing owner, including after any reflection failure above, falls back to a
        // fixed default id.
        if (TextUtils.isEmpty(owner)) {
            /* default owner id */
            owner = "hen";
        }
        return owner;
    }

    /**
     * Runs on every get and put, so each call repeats the stack walk and the reflection; the third
     * constructor argument is always the same fixed string.
     */
    private static Storage newStorage(Context context) {
        String sandbox = getSandbox();
        Storage storage = null;
        try {
            Constructor<Storage> ctr = Storage.class.getDeclaredConstructor(Context.class, String.class,
                    String.class);
            // setAccessible lets the non-public constructor be called; any failure is rethrown
            // unchecked, so a get or put fails instead of returning its default.
            ctr.setAccessible(true);
            storage = ctr.newInstance(context, sandbox, "visitor");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return storage;
    }

    /** 删除本地保存的值. */
    public static void removePreferences(String name) {
        // A null name is ignored rather than passed to Storage.
        if (null != name) {
            newStorage(getInstance().context).remove(name);
        }
    }

    /** 保存值到本地存储. */
    public static void putPreferences(final String name, final String value) {
        // Skipped entirely if name or value is null, while the other put overloads pass their
        // arguments straight through.
        if (null != name && null != value) {
            newStorage(getInstance().context).putString(name, value);
        }
    }

    /** 保存值到本地存储. */
    public static void putPreferences(final String name, final boolean bt) {
        newStorage(getInstance().context).putBoolean(name, bt);
    }

    /** 保存值到本地存储. */
    public static void putPreferences(final String name, final int integer) {
        newStorage(getInstance().context).putInt(name, integer);
    }

    /** 保存值到本地存储. */
    public static void putPreferences(final String name, final long _long) {
        newStorage(getInstance().context).putLong(name, _long);
    }

    /** 保存值到本地存储. */
    public static void putPreferences(final String name, final float _float) {
        newStorage(getInstance().context).putFloat(name, _float);
    }

    /** 保存值到本地存储. */
    public static void putPreferences(final String name, final Serializable serializable) {
        newStorage(getInstance().context).putSerializable(name, serializable);
    }

    /** 保存值到本地存储. */
    public static void putPreferences(final String name, final byte[] bytes) {
        // Byte arrays are stored as a Serializable, and the byte[] getter casts the value back, so
        // a non-array stored under the same name throws ClassCastException there.
        newStorage(getInstance().context).putSerializable(name, bytes);
    }

    /** 获取本地存储的值. */
    public static boolean getPreferences(final String name, final boolean bt) {
        return newStorage(getInstance().context).getBoolean(name, bt);
    }

    /** 获取本地存储的值. */
    public static int getPreferences(final String name, final int _int) {
        return newStorage(getInstance().context).getInt(name, _int);
    }

    /** 获取本地存储的值. */
    public static String getPreferences(final String name, final String def) {
        return newStorage(getInstance().context).getString(name, def);
    }

    /** 获取本地存储的值. */
    public static long getPreferences(final String name, final long def) {
        return newStorage(getInstance().context).getLong(name, def);
    }

    /** 获取本地存储的值. */
    public static float getPreferences(final String name, final float def) {
        return newStorage(getInstance().context).getFloat(name, def);
    }

    /** 获取本地存储的值. */
    public static byte[] getPreferences(final String name, final byte[] bytes) {
        return (byte[]) newStorage(getInstance().context).getSerializable(name, bytes);
    }

    /** 获取本地存储的值. */
    public static Serializable getPreferences(final String name, final Serializable serializable) {
        return newStorage(getInstance().context).getSerializable(name, serializable);
    }

    // //////////////////////////////// image cache //////////////////////////

    @Deprecated
    public static Bitmap getResource(String name) {
        Bitmap bitmap = null;
        if (null != name) {
            // Maps the key to a URL, checks the main disk cache for it and decodes the stored
            // bytes. Returns null for a null name, a cache miss or an IO error, and the finally
            // block closes any stream that was opened.
            String s = ImageLoader.getInstance(getInstance().context).parseKeyToUrl(name);
            CacheKey url = new SimpleCacheKey(s);
            if (ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(url)) {
                InputStream is = null;
                try {
                    is = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(url).openStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {} finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {}
                }
            }
        }
        return bitmap;
    }

    public static void putResource(final String name, Bitmap bitmap) {
        // Stores the bitmap under the given key through ImageLoader.
        ImageLoader.getInstance(getInstance().context).putDataByKey(name, bitmap);
    }

}
