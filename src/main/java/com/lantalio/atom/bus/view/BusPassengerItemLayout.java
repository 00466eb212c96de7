/*
 * Shows one saved passenger in the passenger list: the name, an emptied ticket-type field and a
 * labelled ID number split into groups. showDeleteBtn slides the row sideways through
 * AnimationUtils, moves the enabled and clickable state between the two delete controls and
 * records the mode in isShowDelete. resetDelete puts both controls and the flag back to their
 * starting values.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.base.BitmapHelper;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.utils.AnimationUtils;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

/***
 * 添加乘客列表中，反复使用的列表项View
 */
public class BusPassengerItemLayout extends LinearLayout {

    @From(R.id.tv_passenger_name)
    private TextView tvPassengerName;
    @From(R.id.tv_ticket_type)
    private TextView tvTicketType;
    @From(R.id.tv_passenger_card)
    private TextView tvPassengerCard;
    @From(R.id.btn_delete)
    public ImageButton btnDelete;
    @From(R.id.atom_bus_btn_delete_right)
    public TextView btnDeleteRight;
    @From(R.id.atom_bus_ll_root_layout)
    public LinearLayout ll_root_layout;
    private boolean isShowDelete;

    public BusPassengerItemLayout(Context context) {
        this(context, null);
    }

    public BusPassengerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.VISIBLE);
        // Inflates directly into this view with attachToRoot true, then injects, so the annotated
        // fields can be taken from those children.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_bus_add_passenger_list_item, this, true);
        Injector.inject(this);
    }

    public void setDataForBus(BusOrderSubmitParam.Passenger data, BusOrderBookingResult orderInitResult) {
        // A null passenger leaves whatever the row showed before.
        if (data != null) {
            tvPassengerName.setText(data.name);
            tvTicketType.setText("");
            String cerNo = data.certNo;
            // An 18-character number is grouped 6-8-4, so "123456789012345678" becomes "123456
            // 78901234 5678". Other lengths are shown as given.
            if(cerNo.length()==18){
                cerNo = data.certNo.substring(0, 6)+" "+data.certNo.substring(6, 14)+" "+data.certNo.substring(14);
            }
            tvPassengerCard.setText("身份证  " + cerNo);
        }
    }

    /**
     * 根据是否选中显示或隐藏删除按钮
     */
    public void showDeleteBtn(boolean b) {
        isShowDelete = b;
        // The slide distance is 65dp, converted to pixels for this screen.
        AnimationUtils.showDeleteBtn(ll_root_layout, BitmapHelper.dip2px(getContext(), 65), b);
        // Only one delete control is usable at a time: btnDelete while the mode is off and
        // btnDeleteRight while it is on. Long clicks are turned off on both.
        btnDelete.setEnabled(!b);
        btnDelete.setClickable(!b);
        btnDelete.setLongClickable(false);
        btnDeleteRight.setEnabled(b);
        btnDeleteRight.setClickable(b);
        btnDeleteRight.setLongClickable(false);
    }

    /**
     * 恢复列表项点击效果
     */
    public void resetDelete() {
        // Unlike showDeleteBtn(false), this starts no slide and turns long click back on for
        // btnDelete. clearAnimation only detaches a view Animation from the root row.
        isShowDelete = false;
        btnDelete.setEnabled(true);
        btnDelete.setClickable(true);
        btnDelete.setLongClickable(true);
        btnDeleteRight.setEnabled(false);
        btnDeleteRight.setClickable(false);
        btnDeleteRight.setLongClickable(false);
        ll_root_layout.clearAnimation();
    }

    /**
     * 是否显示删除按钮
     */
    public boolean isShowDelete() {
        return isShowDelete;
    }

    /***
     * 对身份证不分格式化
     * 如果 身份证为15或者18位则 按标准 6-6-3 或者 6-8-4分割
     * @param number
     * @return
     */
    private String getSplitedCardNumber(String number) {
        // Null or empty input is returned as is. Fifteen characters split 6-6-3, so
        // "123456789012345" becomes "123456 789012 345"; eighteen split 6-8-4; any other length is
        // unchanged.
        if (!TextUtils.isEmpty(number)){
            if(number.length() == 15){
                String str1 = number.substring(0,6);
                String str2 = number.substring(6,12);
                String str3 = number.substring(12,15);
                number = str1+" "+str2+" "+str3;
            }else if(number.length() == 18){
                String str1 = number.substring(0,6);
                String str2 = number.substring(6,14);
                String str3 = number.substring(14,18);
                number = str1+" "+str2+" "+str3;
            }
        }
        return number;
    }
}
