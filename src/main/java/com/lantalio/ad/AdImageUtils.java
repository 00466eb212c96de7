/*
 * Gives ad code the default Display from an Activity's window manager; the private constructor
 * keeps the holder from being instantiated.
 */
package com.lantalio.ad;

import android.app.Activity;
import android.view.Display;

/**
 * Screen helpers for sizing the ad views.
 */
final class AdImageUtils {

    private AdImageUtils() {
    }

    static Display getScreenDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }
}
