/*
 * ScrollView that passes every scroll position change to one optional listener after the framework
 * has handled it.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView
 */
public class ObserverScrollView extends ScrollView {

    /**
     * Only one listener is kept; setting a new one replaces it and null stops the callbacks.
     */
    private onScrollListener scrollListener;

    public ObserverScrollView(Context context) {
        super(context);
    }

    public ObserverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(onScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Receives the new and old horizontal and vertical scroll offsets in pixels, the same values
     * ScrollView gets.
     */
    public interface onScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
