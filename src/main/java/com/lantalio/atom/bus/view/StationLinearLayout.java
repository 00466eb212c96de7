/*
 * Builds one row in code from a fixed-width number cell and four weighted cells, all centred and
 * sharing one text colour.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.framework.utils.BitmapHelper;

/**
 * One station row of the timetable: its number, then name, arrival, departure and stop time in the
 * given text colour. The stations where the coach boards and leaves are shown in the highlight
 * colour.
 */
public class StationLinearLayout extends LinearLayout {

    public StationLinearLayout(Context context, String no, String first, String second, String third,
            String fourth, int textColor, boolean isStartSta, boolean isDepSta) {
        super(context);
        setOrientation(HORIZONTAL);
        setPadding(0, BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10));
        // Either flag replaces the caller's colour with atom_train_blue_color for every cell, the
        // number included.
        if (isStartSta || isDepSta) {
            textColor = context.getResources().getColor(R.color.atom_train_blue_color);
        }
        // 45dp matches the left padding of BannerLayout, so the cells sit under their headers.
        addView(column(context, no, textColor), new LayoutParams(BitmapHelper.dip2px(45), LayoutParams.WRAP_CONTENT));
        for (String text : new String[] { first, second, third, fourth }) {
            // Weight 1 with width 0 splits the remaining width into four equal parts.
            addView(column(context, text, textColor), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Shared cell factory, so the number and data cells look the same apart from width.
     */
    private static TextView column(Context context, String text, int textColor) {
        TextView column = new TextView(context);
        column.setText(text);
        column.setTextColor(textColor);
        column.setGravity(Gravity.CENTER);
        return column;
    }
}
