package com.lantalio.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    private static final AtomicInteger FAKE_ID = new AtomicInteger(0x7f7f0000);

    /**
     * 生成一个可作为 View.setTag(int, Object) 的 key 的 id (高字节须不小于 2)
     */
    public static int fakeGenId() {
        return FAKE_ID.incrementAndGet();
    }

    public static void setOrGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setOrGone(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
