/*
 * Holds only a callback interface; the private constructor keeps the class from being created, and
 * implementers receive the chosen tab view with the layout id it shows.
 */
package com.lantalio.framework.view;

import android.view.View;

/**
 * 圆角标签栏. Only its selection callback is used here: screens that host such a tab bar hear
 * which tab was chosen.
 */
public final class TabCornerHost {

    private TabCornerHost() {
    }

    public interface QOnSelectedItemListener {
        /**
         * @param v the chosen tab
         * @param layoutId the layout the tab shows
         */
        void onItemSelected(View v, int layoutId);
    }
}
