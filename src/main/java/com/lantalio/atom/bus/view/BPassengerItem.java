/*
 * A vertical row that shows one passenger's name, number, ID number and ticket type, plus optional
 * insurance notes. The constructors inflate the item layout into this view and then bind the
 * annotated fields. The setters write text into those fields. The insurance methods only ever
 * reveal the insurance area, and getters expose two of its views so callers can attach behaviour
 * or styling.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

public class BPassengerItem extends LinearLayout {

    /**
     * Despite its name, this view is filled by setIDNo with the passenger's ID number.
     */
    @From(R.id.atom_bus_tv_IDNo)
    private TextView tvOrderNo;
    @From(R.id.atom_bus_passenger_name)
    private TextView tvPassengerName;
    @From(R.id.atom_bus_passenger_no)
    private TextView tvPassengerNo;
    @From(R.id.atom_bus_line)
    private View line;
    @From(R.id.atom_bus_ticket_style)
    private TextView tvBusTicketStyle;
    @From(R.id.atom_bus_tv_insurance_detail)
    private TextView atom_bus_tv_insurance_desc; // 保险提示
    @From(R.id.atom_bus_tv_insurance_gift)
    private TextView atom_bus_tv_insurance_gift; // 保险赠送提示
    @From(R.id.atom_bus_passenger_insurance)
    private LinearLayout atom_bus_passenger_insurance; // 保险提示区域
    @From(R.id.atom_bus_passenger_insurance_query)
    private LinearLayout atom_bus_passenger_insurance_query; // 查询保险信息区域

    public BPassengerItem(Context context) {
        super(context);
        initView(context);
    }

    public BPassengerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.atom_bus_passenger_item_view, this, true);
        Injector.inject(this);
    }

    public void setPassengerNo(String passengerNo) {
        tvPassengerNo.setText(passengerNo);
    }

    public void setPassengerName(String passengerName) {
        tvPassengerName.setText(passengerName);
    }

    public void setBusTicketStyle(String string) {
        tvBusTicketStyle.setText(string);
    }

    /**
     * 设置保险描述
     */
    public void setInsuranceDesc(BusOrderSubmitResult.InsuranceOrder insurance) {
        // This only ever shows the insurance area; a null insurance or an empty instruction leaves
        // the current visibility and text unchanged.
        if (insurance != null && !TextUtils.isEmpty(insurance.instruction)) {
            atom_bus_passenger_insurance.setVisibility(View.VISIBLE);
            atom_bus_tv_insurance_desc.setText(insurance.instruction);
        }
    }

    /**
     * 设置赠送保险描述
     */
    public void setInsuranceGiftDesc(BusTTSPrePayResult.InsuranceGift insurance) {
        // A gift description replaces the instruction text on screen by hiding it, so when both
        // setters are called, the gift text is what remains visible.
        if (insurance != null && !TextUtils.isEmpty(insurance.desc)) {
            atom_bus_passenger_insurance.setVisibility(View.VISIBLE);
            atom_bus_tv_insurance_gift.setText(insurance.desc);
            atom_bus_tv_insurance_gift.setVisibility(View.VISIBLE);
            atom_bus_tv_insurance_desc.setVisibility(View.GONE);
        }
    }

    public void setIDNo(String IDNo) {
        tvOrderNo.setText(IDNo);
    }

    /**
     * This hides the divider, for example for the last row in a list.
     */
    public void lineGone() {
        line.setVisibility(View.GONE);
    }

    /**
     * 显示查询保险说明
     */
    public void showInsuranceInstructionQuery() {
        // This only makes the query area visible; any click handling is attached by callers
        // through getInsuranceQueryView.
        atom_bus_passenger_insurance_query.setVisibility(View.VISIBLE);
    }

    public LinearLayout getInsuranceQueryView() {
        return atom_bus_passenger_insurance_query;
    }

    public TextView getInsuranceGiftView() {
        return atom_bus_tv_insurance_gift;
    }
}
