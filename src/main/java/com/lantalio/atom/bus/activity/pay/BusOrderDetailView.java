/*
 * Builds a vertical compound view that shows an order's route, order number, agent, passenger
 * rows, ticket holder, purchase notice and insurance delivery details. The constructor inflates
 * its own layout into itself and then injects the annotated fields, so they are bound before
 * either setData overload runs. The two setData overloads fill the same views, one from an
 * order-submit result and one from an order-detail result. Any section whose source data is
 * missing is hidden instead of filled. Sections are only ever hidden and passenger rows only ever
 * appended, so the view shows the result of a single setData call.
 */
package com.lantalio.atom.bus.activity.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.view.BPassengerItem;
import com.lantalio.atom.bus.view.BusInsuranceDeliveryView;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

/**
 * @description: 订单业务信息
 */
class BusOrderDetailView extends LinearLayout {

    /**
     * Route header; BusPayController also looks this view up by id and returns it as the separate
     * head view.
     */
    @From(R.id.atom_bus_tts_pay_header_info)
    private View header;
    @From(R.id.atom_bus_start_time)
    private TextView tvStartTime;
    @From(R.id.atom_bus_tv_start_city)
    private TextView tvStartCity;
    @From(R.id.atom_bus_tv_start_station)
    private TextView tvStartStation;
    @From(R.id.atom_bus_tv_end_city)
    private TextView tvEndCity;
    @From(R.id.atom_bus_tv_end_station)
    private TextView tvEndStation;

    /**
     * Each text view here is paired with its row or container: the text is set when the value is
     * present, and the container is hidden when it is not.
     */
    @From(R.id.atom_bus_tv_orderNo)
    private TextView tvOrderNo;
    @From(R.id.atom_bus_tr_orderNo)
    private TableRow trOrderNo;
    @From(R.id.atom_bus_tv_agent)
    private TextView tvAgent;
    @From(R.id.atom_bus_tr_agent)
    private TableRow trAgent;

    /**
     * llPassengerList receives one BPassengerItem per passenger; llPassengers is the whole
     * section, hidden when the list is empty.
     */
    @From(R.id.atom_bus_passenger_list)
    private LinearLayout llPassengerList;
    @From(R.id.atom_bus_passengers)
    private LinearLayout llPassengers;

    @From(R.id.atom_bus_tv_ticketPerson_name)
    private TextView tvTicketPersonName;
    @From(R.id.atom_bus_ticketPerson_name)
    private LinearLayout llTicketPersonName;

    @From(R.id.atom_bus_tv_ticketPerson_IDNo)
    private TextView tvTicketPersonIDNo;
    @From(R.id.atom_bus_ticketPerson_IDNo)
    private LinearLayout llTicketPersonIDNo;
    @From(R.id.atom_bus_tv_ticketPerson_phone)
    private TextView tvTicketPersonPhone;
    @From(R.id.atom_bus_ticketPerson_phone)
    private LinearLayout llTicketPersonPhone;

    /**
     * Only this outer container is hidden when there is no ticket person; setData never touches
     * the per-field containers above.
     */
    @From(R.id.atom_bus_ticketPerson)
    private LinearLayout llTicketPersonInfo;

    @From(R.id.atom_bus_tv_notice)
    private TextView tvNotice;
    @From(R.id.atom_bus_buy_notice)
    private LinearLayout llBuyNotice;

    @From(R.id.atom_bus_insurance_delivery_detail)
    private BusInsuranceDeliveryView atom_bus_insurance_delivery_detail;

    /**
     * Passes null attrs, for creation from code as BusPayController does.
     */
    public BusOrderDetailView(Context context) {
        this(context, null);
    }

    public BusOrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot set to true, this LinearLayout becomes the parent of the inflated
        // children, and those children must exist before Injector.inject resolves the @From ids.
        LayoutInflater.from(context).inflate(
                R.layout.atom_bus_tts_bus_order_detail, this, true);
        Injector.inject(this);
        setBackgroundResource(R.drawable.atom_bus_sliding_pane_coner_bg);
        // Padding is cleared after the background is set, because a background drawable can bring
        // its own padding.
        setPadding(0, 0, 0, 0);
    }

    /**
     * Fills the view from the order-submit result; null input leaves every view as inflated. The
     * departure line is the raw depDate and depTime joined by a space, followed by 发车.
     */
    public void setData(BusOrderSubmitResult.BusOrderSubmitData rosd) {
        if (rosd != null) {
            if (rosd.coach != null) {
                tvStartTime.setText(rosd.coach.depDate + " " + rosd.coach.depTime + "发车");
                tvStartCity.setText(rosd.coach.depCity);
                tvStartStation.setText(rosd.coach.depStation);
                tvEndCity.setText(rosd.coach.arrCity);
                tvEndStation.setText(rosd.coach.arrStation);
            } else {
                header.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(rosd.orderNo)) {
                tvOrderNo.setText(rosd.orderNo);
            } else {
                trOrderNo.setVisibility(GONE);
            }

            // The agent row shows only when both the agent object and its name are present.
            if (rosd.agent != null && !TextUtils.isEmpty(rosd.agent.name)) {
                tvAgent.setText(rosd.agent.name);
            } else {
                trAgent.setVisibility(GONE);
            }

            if (!ArrayUtils.isEmpty(rosd.passengers)) {
                for (int i = 0; i < rosd.passengers.size(); i++) {
                    BusOrderSubmitResult.PassengerInfo p = rosd.passengers.get(i);
                    BPassengerItem item = new BPassengerItem(getContext());
                    item.setPassengerName(p.name);
                    item.setBusTicketStyle(p.passengerTypeDes);
                    // Each passenger needs a non-null certNoObj, because value is read from it
                    // directly.
                    item.setIDNo(p.certNoObj.value);
                    item.setInsuranceDesc(p.insurance);
                    // The last row has its divider removed, so the list does not end in a line;
                    // with one passenger, i is 0, which equals size - 1, so that single row has no
                    // divider.
                    if (i == rosd.passengers.size() - 1) {
                        item.lineGone();
                    }
                    llPassengerList.addView(item);
                }
            } else {
                llPassengers.setVisibility(GONE);
            }

            if (rosd.ticketPerson != null) {
                tvTicketPersonName.setText(rosd.ticketPerson.name);
                // A present ticketPerson also needs a non-null certNoObj here.
                tvTicketPersonIDNo.setText(rosd.ticketPerson.certNoObj.value);
                tvTicketPersonPhone.setText(rosd.ticketPerson.phone);
            } else {
                llTicketPersonInfo.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(rosd.buyTicketTip)) {
                tvNotice.setText(rosd.buyTicketTip);
            } else {
                llBuyNotice.setVisibility(GONE);
            }
            // Called for any non-null order, with receiver passed as is, including null.
            atom_bus_insurance_delivery_detail.setData(rosd.receiver);
        }

    }

    /**
     * Fills the same views from the order-detail result. The only difference is the departure
     * line: depDate is parsed to a calendar twice, once to print it as month and day and once to
     * get the weekday, and then depTime and 发车 are appended.
     */
    public void setData(BusOrderDetailResult.BusOrderDetailData rodd) {
        if (rodd != null) {
            if (rodd.coach != null) {
                tvStartTime.setText(
                        DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(rodd.coach.depDate), "M月d日")
                                + " " + DateTimeUtils.getWeekDayFromCalendar(DateTimeUtils.getCalendar(rodd.coach.depDate))
                                + " " + rodd.coach.depTime + "发车");
                tvStartCity.setText(rodd.coach.depCity);
                tvStartStation.setText(rodd.coach.depStation);
                tvEndCity.setText(rodd.coach.arrCity);
                tvEndStation.setText(rodd.coach.arrStation);
            } else {
                header.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(rodd.orderNo)) {
                tvOrderNo.setText(rodd.orderNo);
            } else {
                trOrderNo.setVisibility(GONE);
            }

            if (rodd.agent != null && !TextUtils.isEmpty(rodd.agent.name)) {
                tvAgent.setText(rodd.agent.name);
            } else {
                trAgent.setVisibility(GONE);
            }

            // Passenger rows are built exactly as in the submit overload, and the last row's
            // divider is removed.
            if (!ArrayUtils.isEmpty(rodd.passengers)) {
                for (int i = 0; i < rodd.passengers.size(); i++) {
                    BusOrderDetailResult.Passenger p = rodd.passengers.get(i);
                    BPassengerItem item = new BPassengerItem(getContext());
                    item.setPassengerName(p.name);
                    item.setBusTicketStyle(p.passengerTypeDes);
                    item.setIDNo(p.certNoObj.value);
                    item.setInsuranceDesc(p.insurance);
                    if (i == rodd.passengers.size() - 1) {
                        item.lineGone();
                    }
                    llPassengerList.addView(item);
                }
            } else {
                llPassengers.setVisibility(GONE);
            }

            if (rodd.ticketPerson != null) {
                tvTicketPersonName.setText(rodd.ticketPerson.name);
                tvTicketPersonIDNo.setText(rodd.ticketPerson.certNoObj.value);
                tvTicketPersonPhone.setText(rodd.ticketPerson.phone);
            } else {
                llTicketPersonInfo.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(rodd.buyTicketTip)) {
                tvNotice.setText(rodd.buyTicketTip);
            } else {
                llBuyNotice.setVisibility(GONE);
            }
            atom_bus_insurance_delivery_detail.setData(rodd.receiver);
        }

    }
}
