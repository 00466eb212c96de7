/*
 * Lays out two children: the first fills the whole view, the second is a panel whose top depends
 * on slideState. Touch handling watches for a vertical drag that starts inside the view named by
 * the dragView attribute; onInterceptTouchEvent records the start, onTouchEvent decides on
 * release, and slideTo switches between ANCHORED and COLLAPSED by changing the state and
 * requesting layout, with no animation. EXPANDED is reached only through setAlwaysExpanded, which
 * also turns dragging off.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lantalio.pay.R;

/**
 * 上滑面板：第一个子View是背后的内容，第二个子View是面板。
 * 停靠（ANCHORED）时面板顶部距上方 panelHeight（只露出内容的头部）；收起（COLLAPSED）时面板滑到底部，
 * 只露出 collapsedHeight，背后的内容全部可见。拖动 dragView 在两种状态间切换。
 */
public class QSlidingUpPanelLayout extends ViewGroup {

    public enum SlideState {
        EXPANDED, COLLAPSED, ANCHORED
    }

    public interface PanelSlideListener {
        void onPanelSlide(SlideState state, float offset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(SlideState state, float offset) {
        }

        @Override
        public void onPanelCollapsed(View panel) {
        }

        @Override
        public void onPanelExpanded(View panel) {
        }

        @Override
        public void onPanelAnchored(View panel) {
        }
    }

    /**
     * Top offset of the panel when ANCHORED; unless always expanded it is also subtracted from the
     * panel's height, so an anchored panel's bottom meets the layout's bottom.
     */
    private int panelHeight;
    /**
     * Visible strip of the panel when COLLAPSED, from the collapsedHeight attribute in pixels,
     * default 0.
     */
    private final int collapsedHeight;
    private final int dragViewResId;
    private final int touchSlop;
    private SlideState slideState = SlideState.ANCHORED;
    /**
     * When false a downward drag never collapses the panel; upward drags still anchor it.
     */
    private boolean canSlideDown = true;
    private boolean alwaysExpanded;
    private PanelSlideListener panelSlideListener;
    /**
     * Start Y of the current gesture; with dragging it is set on ACTION_DOWN in
     * onInterceptTouchEvent, and dragging is cleared on ACTION_UP.
     */
    private float downY;
    private boolean dragging;

    public QSlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_SlidingUpPanelLayout);
        collapsedHeight = ta.getDimensionPixelSize(R.styleable.pub_pay_SlidingUpPanelLayout_pub_pay_collapsedHeight, 0);
        dragViewResId = ta.getResourceId(R.styleable.pub_pay_SlidingUpPanelLayout_pub_pay_dragView, NO_ID);
        ta.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public void setCanSlideDown(boolean canSlideDown) {
        this.canSlideDown = canSlideDown;
    }

    public void setAlwaysExpanded(boolean alwaysExpanded) {
        this.alwaysExpanded = alwaysExpanded;
        // The state is reset either way, so a COLLAPSED state held before the call is lost.
        slideState = alwaysExpanded ? SlideState.EXPANDED : SlideState.ANCHORED;
        requestLayout();
    }

    public boolean isCollapsed() {
        return slideState == SlideState.COLLAPSED;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    /**
     * For a 1000 px layout with collapsedHeight 120 and panelHeight 300, COLLAPSED gives 880,
     * ANCHORED 300 and EXPANDED 0.
     */
    private int panelTop(int height) {
        switch (slideState) {
            case COLLAPSED:
                return height - collapsedHeight;
            case ANCHORED:
                return panelHeight;
            default:
                return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Only the child at index 1 is shortened: height 1000 with panelHeight 300 gives 700,
            // and when always expanded it gets the full 1000; a negative result is clamped to 0
            // below.
            int childHeight = i == 1 ? height - (alwaysExpanded ? 0 : panelHeight) : height;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // When COLLAPSED the panel keeps its measured height, so all but collapsedHeight of it
            // lies below the bottom edge; top 880 with height 700 ends at 1580.
            int top = i == 1 ? panelTop(b - t) : 0;
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
        }
    }

    private boolean inDragView(MotionEvent ev) {
        // Looked up on every touch, so the drag view may sit anywhere below this layout, including
        // inside the panel.
        View dragView = dragViewResId == NO_ID ? null : findViewById(dragViewResId);
        if (dragView == null || alwaysExpanded) {
            return false;
        }
        int[] loc = new int[2];
        int[] self = new int[2];
        dragView.getLocationInWindow(loc);
        getLocationInWindow(self);
        // Both positions are in window coordinates so the test holds however deeply the drag view
        // is nested; x is not checked, so the whole horizontal band of the drag view counts.
        float y = ev.getY() + self[1];
        return y >= loc[1] && y < loc[1] + dragView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN leaves the gesture with the children until the movement
                // exceeds the slop.
                dragging = inDragView(ev);
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true the rest of the gesture, including ACTION_UP, goes to
                // onTouchEvent.
                return dragging && Math.abs(ev.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also returns false for touches that reach this view directly without having started in
        // the drag view.
        if (!dragging) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            dragging = false;
            float dy = ev.getY() - downY;
            // With touchSlop 8, a release 50 px below the start while ANCHORED collapses and 50 px
            // above while COLLAPSED anchors; moves within 8 px or in other states change nothing.
            if (dy > touchSlop && slideState == SlideState.ANCHORED && canSlideDown) {
                slideTo(SlideState.COLLAPSED);
            } else if (dy < -touchSlop && slideState == SlideState.COLLAPSED) {
                slideTo(SlideState.ANCHORED);
            }
        }
        return true;
    }

    private void slideTo(SlideState state) {
        View panel = getChildAt(1);
        if (panelSlideListener != null) {
            // onPanelSlide fires once before the state changes, with offset 0 for collapse and 1
            // for anchor, not continuously during the drag.
            panelSlideListener.onPanelSlide(state, state == SlideState.COLLAPSED ? 0f : 1f);
        }
        slideState = state;
        // The new position appears on the next layout pass, so the listener calls below run before
        // the panel has moved.
        requestLayout();
        if (panelSlideListener != null) {
            if (state == SlideState.COLLAPSED) {
                panelSlideListener.onPanelCollapsed(panel);
            } else {
                panelSlideListener.onPanelAnchored(panel);
            }
        }
    }
}
