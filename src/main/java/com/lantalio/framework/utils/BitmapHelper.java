/*
 * Converts design units into pixels for the current screen by reading the density from
 * QApplication's resources, or from the system's when no application context is available yet. The
 * float variant gives exact values and the int variants round them. px and iPXToPX also keep a
 * nonzero input from rounding down to 0 pixels.
 */
package com.lantalio.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lantalio.core.basectx.application.QApplication;

/**
 * 尺寸换算: dip 等单位换成当前屏幕的像素, 用 QApplication 的 display metrics
 */
public class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * 当前屏幕的 metrics; 还没有 Application 时用系统的
     */
    private static DisplayMetrics metrics() {
        Context context = QApplication.getContext();
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dip 换成像素, 四舍五入
     */
    public static int dip2px(float dip) {
        // Example: at density 3, 12 dip gives 36 pixels; at density 1.5, 1.3 dip gives 1.95, which
        // rounds to 2.
        return Math.round(dip2pxF(dip));
    }

    /**
     * dip 换成像素, 不取整
     */
    public static float dip2pxF(float dip) {
        return dip * metrics().density;
    }

    /**
     * 同 {@link #dip2px(float)}, 但不为 0 的值至少是 1 像素 (细线, 小边距用)
     */
    public static int px(float dip) {
        // Example: at density 0.75, 0.5 dip gives 0.375, which rounds to 0 and is raised to 1.
        return atLeastOnePixel(dip, dip2pxF(dip));
    }

    /**
     * 按 2 倍屏 (iPhone Retina) 设计稿的像素值换算: 1 个设计稿像素是半个 dip, 不为 0 的值至少是 1 像素
     */
    public static int iPXToPX(float ipx) {
        // Example: at density 2, 25 design pixels is 12.5 dip, which gives 25 pixels.
        return atLeastOnePixel(ipx, dip2pxF(ipx / 2f));
    }

    private static int atLeastOnePixel(float value, float pixels) {
        int result = Math.round(pixels);
        if (result == 0 && value != 0) {
            // The sign of the input is kept, so a small negative value becomes -1 pixel.
            result = value > 0 ? 1 : -1;
        }
        return result;
    }
}
