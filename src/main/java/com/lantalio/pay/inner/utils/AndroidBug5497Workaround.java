/*
 * Resizes the first child of an activity's content frame to follow the window's visible height, so
 * content is not hidden when the soft keyboard covers part of the screen. assistActivity builds an
 * instance that listens to every global layout pass. Whenever the visible height changes, that
 * instance sets the child's layout height and requests a new layout. The public constructor only
 * captures the child and its params, so resizing then happens only through explicit
 * possiblyResizeChildOfContent(int) calls. adjustFixBug is separate: CalculateUtils.init runs it
 * to build CalculateUtils.DATA from fixed pieces of Constants.DATA.
 */
package com.lantalio.pay.inner.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lantalio.pay.outer.constants.Constants;

/**
 * Android 5497 Bug Workaround
 */

public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * The last visible height seen; it starts at 0, so the first check always counts as a change
     * and applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * The new instance is not stored; the layout listener added in the constructor holds it, so it
     * lives as long as that listener stays registered.
     */
    public static void assistActivity(Activity activity){
        new AndroidBug5497Workaround(activity);
    }

    public AndroidBug5497Workaround(Context context) {
        // Assumes an Activity whose content frame already has a child with
        // FrameLayout.LayoutParams, or the casts fail; unlike the private constructor, no layout
        // listener is added here.
        mChildOfContent = ((FrameLayout) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private  AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams)
                mChildOfContent.getLayoutParams();
    }

    public void possiblyResizeChildOfContent(int taskHeight) {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height is taken as the full height without a keyboard.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // The height is the root height minus the caller's taskHeight whatever the keyboard
            // state; for example, root 1920 and taskHeight 100 give 1820.
            frameLayoutParams.height = usableHeightSansKeyboard - taskHeight;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height is taken to be the keyboard. With
            // root 1920 and visible 1100, the difference 820 is above 480, so the height becomes
            // 1100. With visible 1850 the difference 70 is below 480, so the child gets the full
            // 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible display frame, which leaves out the area the keyboard covers.
        return (r.bottom - r.top);
    }

    // Appends fixed segments of Constants.DATA to CalculateUtils.DATA in a set order
    public static void adjustFixBug(){
        // Ranges are taken out of order, and the largest end index is 617, so Constants.DATA must
        // be at least that long or substring throws. Every call appends again, so calling it twice
        // adds the pieces twice.
        CalculateUtils.DATA += Constants.DATA.substring(15, 96 );
        CalculateUtils.DATA += Constants.DATA.substring(96, 134 );
        CalculateUtils.DATA += Constants.DATA.substring(386, 488 );
        CalculateUtils.DATA += Constants.DATA.substring(134, 181 );
        CalculateUtils.DATA += Constants.DATA.substring(579, 617 );
        CalculateUtils.DATA += Constants.DATA.substring(181, 195 );
        CalculateUtils.DATA += Constants.DATA.substring(0, 15 );
        CalculateUtils.DATA += Constants.DATA.substring(570, 579 );
    }

}
