/*
 * Inflates a layout into itself, lets Injector fill the @From field from that layout, and shows a
 * station name in that TextView.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

/**
 * 地图站点popView
 */
public class StationsPopView extends LinearLayout {

    @From(R.id.tv_stationName)
    private TextView tv_stationName;

    public StationsPopView(Context context) {
        super(context);
        init(context);
    }

    public StationsPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.atom_bus_stations_popview, this, true);
        Injector.inject(this);
    }

    public void setData(String stationName) {
        if (!TextUtils.isEmpty(stationName)) {
            // Names longer than 12 characters keep their first 12 plus an ellipsis, so a
            // 15-character name loses 3; null or empty input leaves the shown text unchanged.
            tv_stationName.setText(stationName.length() > 12 ? stationName.substring(0, 12) + "…"
                    : stationName);
        }
    }

}
