package com.lantalio.patch;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 右滑返回: 从屏幕左边缘向右滑过三分之一屏宽, 松手后和按返回键一样 (onBackPressed). 默认打开,
 * 用 {@link #setCanFlip(boolean)} 关闭. The activity hands it every touch first
 * ({@link #dispatchTouchEvent(MotionEvent)}) and passes on those it does not consume.
 */
public class FlipActivityHelper {

    /** 起滑点必须在屏幕左边这一部分以内 (屏宽的比例) */
    private static final float EDGE_RATIO = 0.2f;
    /** 松手时水平滑过的距离至少是屏宽的这一比例才返回 */
    private static final float FLIP_RATIO = 1f / 3;

    private final Activity activity;

    private boolean canFlip = true;

    private boolean tracking;
    private boolean flipping;
    private float downX;
    private float downY;

    public FlipActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 是否允许右滑返回; 关闭时正在进行的滑动也作废
     */
    public void setCanFlip(boolean canFlip) {
        this.canFlip = canFlip;
        if (!canFlip) {
            tracking = false;
            flipping = false;
        }
    }

    /**
     * @return true when the touch belongs to a flip and must not reach the activity's views
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canFlip) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                flipping = false;
                tracking = downX <= getScreenWidth() * EDGE_RATIO;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 多指时不再当作右滑
                if (!flipping) {
                    tracking = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !flipping) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (dx > ViewConfiguration.get(activity).getScaledTouchSlop() && dx > 2 * Math.abs(dy)) {
                        flipping = true;
                        // 已经交给子 View 的这串事件取消掉
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        activity.getWindow().superDispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (flipping) {
                    boolean back = ev.getX() - downX >= getScreenWidth() * FLIP_RATIO;
                    tracking = false;
                    flipping = false;
                    if (back) {
                        activity.onBackPressed();
                    }
                    return true;
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (flipping) {
                    tracking = false;
                    flipping = false;
                    return true;
                }
                tracking = false;
                break;
            default:
                break;
        }
        return flipping;
    }

    private int getScreenWidth() {
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : activity.getResources().getDisplayMetrics().widthPixels;
    }
}
