/*
 * Rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, which Math.round makes 5.
 */
package com.lantalio.atom.bus.base;

import android.content.Context;

/**
 * dip 换成当前屏幕的像素 (四舍五入), 按传入 Context 的 display metrics
 */
public class BitmapHelper {

    private BitmapHelper() {
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
