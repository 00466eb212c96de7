/*
 * Binds direct bus line records into rows that hold a line-details view, a bottom booking bar and
 * a map area. Each bind sets the bar's background by whether the line was already viewed, picks an
 * enabled or disabled arrow by booking status, and enables the map area only when the station has
 * both coordinates. Tapping the map area asks a hosting BusListActivity to show the station.
 */
package com.lantalio.atom.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusListActivity;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.view.BusLinesItemViewStaToSta;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.log.UELog;

import java.util.List;

/**
 * 汽车票 直达线 适配器
 */
public class BusDirectListAdapter extends QSimpleAdapter<BusLineCommon.CoachLine> {
    public static final int TYPE_RECOMMEND = 1;
    private int type;
    private UELog ueLog;

    public BusDirectListAdapter(Context context, List<BusLineCommon.CoachLine> objects) {
        // The two-argument form uses type 0.
        this(context, objects, 0);
    }

    public BusDirectListAdapter(Context context, List<BusLineCommon.CoachLine> objects, int type) {
        super(context, objects);
        this.type = type;
        // One logger per adapter, shared by every row's map click.
        ueLog = new UELog(context);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_bus_direct_list_item_view_sta2sta, parent);
        setIdToTag(view, R.id.rliv_bus_direct_lineitem);//线路信息
        setIdToTag(view, R.id.ll_btn);//底部订票区域
        setIdToTag(view, R.id.iv_bus_direct_arrow);//底部订票区域的箭头
        setIdToTag(view, R.id.ll_bMap);//地图显示区域
        return view;
    }

    @Override
    protected void bindView(View view, final Context context, final BusLineCommon.CoachLine item, int position) {
        final View buttomBar = getViewFromTag(view, R.id.ll_btn);
        // The previous background is cleared before the new selector is applied.
        buttomBar.setBackgroundResource(0);
        if (item.isReaded) {
            buttomBar.setBackgroundResource(R.drawable.atom_bus_button_readed_selector);
        } else {
            buttomBar.setBackgroundResource(R.drawable.atom_bus_button_white_color_selector);
        }

        final View arrow = getViewFromTag(view, R.id.iv_bus_direct_arrow);
        if (BusConstants.BusStateType.ENABLE_BOOK.getValue() == item.status
                || BusConstants.BusStateType.ADVANCEBOOK.getValue() == item.status) {// "可订"和"提前约票"两种状态
            arrow.setBackgroundResource(R.drawable.atom_bus_ic_arrow);
        } else {
            arrow.setBackgroundResource(R.drawable.atom_bus_ic_arrow_dis);
        }

        final BusLinesItemViewStaToSta lineItemView = (BusLinesItemViewStaToSta) getViewFromTag(view, R.id.rliv_bus_direct_lineitem);
        lineItemView.setDatas(item);

        final LinearLayout ll_bMap = (LinearLayout) getViewFromTag(view, R.id.ll_bMap);
        // A new listener is attached on every bind, so it captures this row's item rather than one
        // left over from a recycled view.
        ll_bMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BusListActivity) {
                    if (item != null && item.coach != null) {
                        ((BusListActivity) context).showDialogAnim(item.coach);
                        // Logging runs after the dialog is shown, and its exceptions are printed
                        // and swallowed, so a logging failure does not escape the click handler.
                        try {
                            ueLog.log(context.getClass().getSimpleName(), "ll_bMap" + item.coach.name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        //item 的点击事件处理
        if (BusConstants.BusStateType.ENABLE_BOOK.getValue() == item.status || BusConstants.BusStateType.ADVANCEBOOK.getValue() == item.status) {
            // A focusable child in a ListView row takes clicks away from the row itself. Bookable
            // lines leave the bar non-focusable so the list's item click can fire, and other
            // statuses make it focusable.
            buttomBar.setFocusable(false);
        } else {
            buttomBar.setFocusable(true);
        }

        // The map area is disabled when the station or either coordinate is missing, as in the
        // click handler's null check.
        if (item.coach == null || TextUtils.isEmpty(item.coach.lng) || TextUtils.isEmpty(item.coach.lat)) {
            ll_bMap.setEnabled(false);
        } else {
            ll_bMap.setEnabled(true);
        }
    }

}
