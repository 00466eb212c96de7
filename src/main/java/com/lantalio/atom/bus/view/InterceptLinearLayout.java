/*
 * Adds a switch that, while on, makes this layout claim every touch stream before its children see
 * it.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can take its children's touches for itself (while a row is slid open).
 */
public class InterceptLinearLayout extends LinearLayout {

    private boolean interceptTouchEvent;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the switch is off, the default LinearLayout decision applies; the flag stays as it
        // is until set again.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }
}
