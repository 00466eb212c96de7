/*
 * Static helpers that always use the application Context from QApplication, so they need no
 * Activity; an Activity's theme is therefore not applied to colors, drawables or inflated layouts.
 */
package com.lantalio.atom.bus.common.utils.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;

/**
 * 用应用 context 的界面工具
 */
public class UIUtil {

    /**
     * 应用的 context
     */
    public static Context getContext() {
        return QApplication.getContext();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * 不挂到父 View 上的布局
     */
    public static View inflate(int layoutId) {
        // Because the root is null, the layout's own layout_* attributes are not turned into
        // LayoutParams.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    /**
     * delayMillis 毫秒后在主线程执行
     */
    public static void postToMain(Runnable runnable, long delayMillis) {
        // Makes a new main-thread Handler on each call; even a delay of 0 runs the task later,
        // never inline.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * 长时间的 Toast; 可以在任何线程调用
     */
    public static void showLongToast(final String text) {
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 3 dip at density 1.5 gives 4.5 + 0.5
        // = 5.
        return (int) (dip * density + 0.5f);
    }
}
