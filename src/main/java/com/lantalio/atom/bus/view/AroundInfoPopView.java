/*
 * Bubble view for a station on the map. Both constructors inflate the bubble layout into this view
 * and then let Injector bind the @From field, so setData works only after construction.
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
 * 车站地图上标注的气泡
 */
public class AroundInfoPopView extends LinearLayout {

    @From(R.id.tv_stationName)
    private TextView tv_stationName;

    public AroundInfoPopView(Context context) {
        super(context);
        init(context);
    }

    public AroundInfoPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.atom_bus_station_around_popview, this, true);
        // Must follow inflate, because the view with that id exists only once the layout is
        // attached.
        Injector.inject(this);
    }

    public void setData(String name) {
        // A null or empty name leaves the previous text in place.
        if (!TextUtils.isEmpty(name)) {
            tv_stationName.setText(name);
        }
    }
}
