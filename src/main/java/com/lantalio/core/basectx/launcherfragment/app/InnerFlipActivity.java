/*
 * Exposes the superclass touch dispatch directly, letting callers route a MotionEvent through
 * QFragmentActivity's handling.
 */
package com.lantalio.core.basectx.launcherfragment.app;

import android.view.MotionEvent;

import com.lantalio.core.basectx.activity.QFragmentActivity;

public class InnerFlipActivity extends QFragmentActivity {

    public boolean superDispatchTouchEvent(MotionEvent event){
        return super.dispatchTouchEvent(event);
    }
}
