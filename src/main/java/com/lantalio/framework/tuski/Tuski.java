/*
 * Shows a short text as a Toast for a caller-given number of milliseconds. makeText picks the
 * nearest Toast length and keeps the application context. show builds and shows the Toast on the
 * main thread, running directly there or posting from any other thread.
 */
package com.lantalio.framework.tuski;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 轻提示; 用 {@link Toast} 实现, 时长按毫秒给出
 */
public class Tuski {

    /** 不短于这个毫秒数时用 {@link Toast#LENGTH_LONG} (3.5 秒) */
    private static final long LONG_THRESHOLD = 3000L;

    private final Context context;
    private final CharSequence text;
    private final int toastDuration;

    private Tuski(Context context, CharSequence text, int toastDuration) {
        this.context = context;
        this.text = text;
        this.toastDuration = toastDuration;
    }

    /**
     * @param durationMs 显示时长 (毫秒), 换成最接近的 Toast 时长
     */
    public static Tuski makeText(Context context, CharSequence text, long durationMs) {
        // The application context keeps the pending Toast from holding on to an activity; when it
        // is null, the given context is used.
        Context appContext = context.getApplicationContext();
        // Example: 2000 ms gives LENGTH_SHORT, while 3000 or 5000 ms gives LENGTH_LONG.
        return new Tuski(appContext != null ? appContext : context, text,
                durationMs >= LONG_THRESHOLD ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * 显示; 不在主线程调用时转到主线程
     */
    public void show() {
        Runnable showing = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, toastDuration).show();
            }
        };
        // On any other thread the Toast is posted to the main looper rather than created on the
        // calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showing.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showing);
        }
    }
}
