package com.lantalio.patch;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 可以右滑返回的 Activity: 从屏幕左边缘向右滑过三分之一屏宽, 松手后和按返回键一样
 * (onBackPressed). 默认打开, 用 {@link #setCanFlip(boolean)} 关闭.
 */
public abstract class BaseFlipActivity extends BaseActivity {

    protected FlipActivityHelper flipActivityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        flipActivityHelper = new FlipActivityHelper(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 是否允许右滑返回; 关闭时正在进行的滑动也作废
     */
    public void setCanFlip(boolean canFlip) {
        flipActivityHelper.setCanFlip(canFlip);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return flipActivityHelper.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
