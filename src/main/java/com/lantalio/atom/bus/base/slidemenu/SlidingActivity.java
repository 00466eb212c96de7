/*
 * Wraps the map activity's content in a SlidingMenu. genRealRootView hands the base class the menu
 * as its root, setBehindContentView fills the menu side, and back, toggle and touches are routed
 * through the menu and a FlipActivityHelper.
 */
package com.lantalio.atom.bus.base.slidemenu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lantalio.framework.view.slidemenu.SlidingMenu;
import com.lantalio.patch.BaseMapActivity;
import com.lantalio.patch.FlipActivityHelper;

/**
 * A map screen with a sliding menu behind its content ({@link #setBehindContentView(int)}, then
 * setContentView as usual) that can also be flipped back like a BaseFlipActivity.
 */
public abstract class SlidingActivity extends BaseMapActivity {

    private SlidingMenu slidingMenu;

    protected FlipActivityHelper flipActivityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are created before super.onCreate, so they are non-null whenever base-class
        // setup reaches genRealRootView or dispatchTouchEvent.
        flipActivityHelper = new FlipActivityHelper(this);
        slidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The content (title bar and layout) goes on top of the sliding menu.
     */
    @Override
    public ViewGroup genRealRootView() {
        // A View may have only one parent, so the menu is detached from any earlier one; every
        // call returns the same SlidingMenu.
        if (slidingMenu.getParent() != null) {
            ((ViewGroup) slidingMenu.getParent()).removeView(slidingMenu);
        }
        return slidingMenu;
    }

    public void setBehindContentView(int layoutResID) {
        // The menu is passed as parent only to build LayoutParams; attachToRoot false leaves the
        // attaching to setMenu.
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Opens the menu, or closes it when it shows.
     */
    public void toggle() {
        slidingMenu.toggle();
    }

    /**
     * Back closes an open menu first.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flip helper sees every touch first; when it consumes one, normal dispatch is
        // skipped.
        return flipActivityHelper.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMapLoadFinish() {
    }
}
