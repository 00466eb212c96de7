/*
 * Renders one station row of a bus line: a number badge and three text columns for the station
 * name, arrival time and departure time. setData fills the texts from a BusLineResult.Station,
 * then passes the station's selected value to setState, which recolours the columns through
 * setColor and switches the badge between its gray default and a red highlight. Every view here is
 * an injected field, so initView must run before any other method.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.response.BusLineResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.util.BusinessUtils;

public class BusNumberItemLayout extends LinearLayout{
    
    private Context context = null;

    @From(R.id.tv_bus_trainno_item_zero)
    private TextView tv_bus_trainno_item_zero;
    @From(R.id.tv_bus_trainno_item_one)
    private TextView tv_bus_trainno_item_one;
    @From(R.id.tv_bus_trainno_item_two)
    private TextView tv_bus_trainno_item_two;
    @From(R.id.tv_bus_trainno_item_three)
    private TextView tv_bus_trainno_item_three;

    public BusNumberItemLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BusNumberItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }
    
    /**
     * Inflates the row layout without a parent, gives it match-parent width and adds it before
     * injecting, so the annotated fields can come from the inflated children. The badge starts
     * gray with half-white text, like an unselected row.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.atom_bus_number_item, null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        addView(view);
        Injector.inject(this);
        tv_bus_trainno_item_zero.setTextColor(context.getResources().getColor(R.color.atom_bus_common_color_half_white));
        tv_bus_trainno_item_zero.setBackgroundResource(R.drawable.atom_bus_ring_bg_button_gray);
    }
    
    /**
     * The argument goes straight to setTextColor, so callers pass a colour value such as
     * Color.BLACK, not a resource id. The badge text is left as it is.
     */
    public void setColor(int resid) {
        tv_bus_trainno_item_one.setTextColor(resid);
        tv_bus_trainno_item_two.setTextColor(resid);
        tv_bus_trainno_item_three.setTextColor(resid);
    }

    /**
     * The badge is reset to gray first, so a row that was SELECTED loses its red badge when given
     * any other state. Only SELECTED makes it red with white text, and any unnamed state colours
     * the columns black.
     */
    public void setState(BusConstants.StateType state) {
        tv_bus_trainno_item_zero.setTextColor(context.getResources().getColor(R.color.atom_bus_common_color_half_white));
        tv_bus_trainno_item_zero.setBackgroundResource(R.drawable.atom_bus_ring_bg_button_gray);
        switch (state) {
            case ENANBLE:
                setColor(Color.BLACK);
                break;
            case UNENABLE:
                setColor(Color.GRAY);
                break;
            case SELECTED:
                setColor(context.getResources().getColor(R.color.atom_bus_common_color_red));
                tv_bus_trainno_item_zero.setTextColor(context.getResources().getColor(R.color.atom_bus_common_color_white));
                tv_bus_trainno_item_zero.setBackgroundResource(R.drawable.atom_bus_ring_bg_button_red);
                break;
            default:
                setColor(Color.BLACK);
                break;
        }
        tv_bus_trainno_item_three.postInvalidate();
    }

    public void setData(BusLineResult.Station aStation) {
        // A numeric value is zero-padded to at least two digits but keeps its own length. For
        // example, "7" gives %02d and "07", "12" stays "12", and "003" gives %03d, parses to 3 and
        // prints "003" again. Anything failing checkFigure is shown unchanged.
        if(BusinessUtils.checkFigure(aStation.no)){
            Integer mNumbet = Integer.parseInt(aStation.no);
            String formatStr = "%0"+(aStation.no.length()==1?2:aStation.no.length())+"d";//格式化字符串
            tv_bus_trainno_item_zero.setText(String.format(formatStr, mNumbet));
        }else{
            tv_bus_trainno_item_zero.setText(aStation.no);
        }
        tv_bus_trainno_item_one.setText(aStation.name);
        tv_bus_trainno_item_two.setText(aStation.arrTime);
        tv_bus_trainno_item_three.setText(aStation.depTime);
        // Maps the selected value onto the same StateType. Unmatched values fall back to ENANBLE.
        switch (aStation.selected) {
            case ENANBLE:
                setState(BusConstants.StateType.ENANBLE);
                break;
            case UNENABLE:
                setState(BusConstants.StateType.UNENABLE);
                break;
            case SELECTED:
                setState(BusConstants.StateType.SELECTED);
                break;
            default:
                setState(BusConstants.StateType.ENANBLE);
                break;
        }
    }
}
