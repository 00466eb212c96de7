/*
 * Stacks two children in a FrameLayout: the menu at index 0 underneath, and the content, added
 * through addView, on top. Opening and closing never animate: showMenu and showContent flip
 * menuShowing, set the menu's visibility and shift the content sideways by the menu width with a
 * translation, while its layout position stays put. The menu width is the view width minus the
 * behind offset, and layoutMenu reapplies it whenever the offset, side or size changes. While the
 * menu is open, touches on the visible strip of content are swallowed and an up event closes the
 * menu, after which OnClosedListener hears it.
 */
package com.lantalio.framework.view.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: a menu (the behind view) that lies under the content (the above view). When the
 * menu shows, the content moves aside and leaves only the behind offset of itself on screen; a
 * tap on that part, or {@link #toggle()}, closes the menu again. Dragging the content is not
 * offered (the screens here set touch mode {@link #TOUCHMODE_NONE}).
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Side the menu sits on; RIGHT moves the content left instead of right.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View menu;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float behindScrollScale = 0.33f;
    private boolean fadeEnabled = true;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean menuShowing;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * The menu; it lies under the content.
     */
    public void setMenu(View view) {
        // The old menu is removed first, so there is only ever one menu child.
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // Visibility follows the current state, so a menu set while open shows at once.
        menu.setVisibility(menuShowing ? VISIBLE : GONE);
        // super.addView bypasses the override below, so the menu is not taken for content; index 0
        // keeps it under the content.
        super.addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutMenu();
    }

    /**
     * A child added from outside is the content.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // Every outside add replaces the content reference, so the last child added is the one
        // that moves and takes taps; the index asked for is ignored and the child goes on top.
        content = child;
        super.addView(child, -1, params);
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    /**
     * How much of the content stays on screen while the menu shows.
     */
    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
        layoutMenu();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    /**
     * The menu's width; the rest of the screen is the behind offset.
     */
    public void setBehindWidth(int width) {
        // Example: on a 1080 px wide display, width 800 gives a behind offset of 280.
        setBehindOffset(getResources().getDisplayMetrics().widthPixels - width);
    }

    /**
     * How far the menu moves along with the content while it slides (0: it stays put). The menu
     * here opens and closes at once, so it only ever sits in its end place.
     */
    public void setBehindScrollScale(float scale) {
        this.behindScrollScale = scale;
    }

    /**
     * Whether the menu fades in while it slides open. The menu here opens at once, so there is
     * no fade to show.
     */
    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidth(int width) {
        this.shadowWidth = width;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        // Without a menu there is nothing to open, so the state stays closed.
        if (menuShowing || menu == null) {
            return;
        }
        menuShowing = true;
        menu.setVisibility(VISIBLE);
        moveContent();
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        // The listener fires only on a real change from open to closed, because the early return
        // above skips it when already closed.
        menu.setVisibility(GONE);
        moveContent();
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    private int menuWidth() {
        // Before the first layout getWidth is 0, so the display width is used; onSizeChanged later
        // redoes the sum with the real width. Example: width 1080 and offset 280 give 800; an
        // offset larger than the width clamps to 0.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    private void layoutMenu() {
        if (menu == null) {
            return;
        }
        // The cast holds because setMenu added the menu with this class's LayoutParams.
        LayoutParams params = (LayoutParams) menu.getLayoutParams();
        params.width = menuWidth();
        params.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        menu.setLayoutParams(params);
    }

    private void moveContent() {
        if (content != null) {
            int shift = menuShowing ? menuWidth() : 0;
            // A negative translation for RIGHT pushes the content left, uncovering a menu aligned
            // to the right edge.
            content.setTranslationX(mode == RIGHT ? -shift : shift);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both steps are redone because the menu width depends on getWidth.
        layoutMenu();
        moveContent();
    }

    /**
     * While the menu shows, a tap on the content closes it and goes no further.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends this and the rest of the gesture to onTouchEvent, so the content's
        // own children never see it.
        return menuShowing && content != null && isOnContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuShowing && isOnContent(ev)) {
            // Only the up event closes the menu, so a full press and release is needed; down and
            // move events are still consumed.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        // The hit test adds the translation because setTranslationX moves the drawing but not
        // getLeft.
        float left = content.getLeft() + content.getTranslationX();
        return ev.getX() >= left && ev.getX() < left + content.getWidth();
    }

    /**
     * The shadow falls on the menu along the content's edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the shadow lies on top of the menu.
        super.dispatchDraw(canvas);
        if (menuShowing && content != null && shadowDrawable != null && shadowWidth > 0) {
            // The shadow sits just outside the content edge on the menu's side: left of it in LEFT
            // mode, right of its far edge in RIGHT mode.
            int edge = (int) (content.getLeft() + content.getTranslationX());
            if (mode == RIGHT) {
                edge += content.getWidth();
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            } else {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
