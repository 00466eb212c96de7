/*
 * A ScrollView that passes every scroll change to an optional listener. setScroll(false) makes it
 * refuse touch events, so the user cannot drag it.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class QScrollview extends ScrollView {

    /**
     * scrollChangedLister 滑动回调
     */
    private OnScrollChangedLister scrollChangedLister;
    /**
     * 是否滑动
     */
    private boolean isScroll = true;

    public QScrollview(Context context) {
        this(context, null);
    }

    public QScrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedLister != null) {
            // Called after the base class has handled the change, with the new and previous
            // horizontal and vertical offsets.
            scrollChangedLister.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * @param scrollChangedLister the scrollChangedLister to set
     */
    public void setScrollChangedLister(OnScrollChangedLister scrollChangedLister) {
        this.scrollChangedLister = scrollChangedLister;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled means this view does not consume touches or scroll from a
        // drag.
        return isScroll ? super.onTouchEvent(ev) : false;
    }

    /**
     * @param isScroll the isScroll to set
     */
    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public interface OnScrollChangedLister {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
