/*
 * Container, horizontal by default as a LinearLayout, whose buttons each get an equal share of the
 * width.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 推荐模块: holds the recommendation buttons, side by side.
 */
public class BizRecommedLayout extends LinearLayout {

    public BizRecommedLayout(Context context) {
        super(context);
    }

    public BizRecommedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBizRecommedButton(BizRecommedButton button) {
        // Width 0 and weight 1 split the row evenly; for example, three buttons take a third each.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
