/*
 * Header row built in code: four centred titles that share the width equally by weight, with 8dp
 * vertical padding.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * The header row of the timetable: four column titles, indented by the width of the row number
 * column of {@link StationLinearLayout}.
 */
public class BannerLayout extends LinearLayout {

    public BannerLayout(Context context, String first, String second, String third, String fourth) {
        super(context);
        setOrientation(HORIZONTAL);
        // 45dp matches the fixed width StationLinearLayout gives its number column, so change both
        // together.
        setPadding(BitmapHelper.dip2px(45), BitmapHelper.dip2px(8), 0, BitmapHelper.dip2px(8));
        for (String title : new String[] { first, second, third, fourth }) {
            TextView column = new TextView(context);
            column.setText(title);
            column.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives each of the four columns a quarter of the space left
            // after padding.
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
