/*
 * Shows the page reached after a bus ticket payment: the coach route and time, the order price
 * with a breakdown that can be opened and closed, the agent and order number, tips for after
 * payment, and action buttons. The order detail comes from the launching bundle. If it is missing,
 * a BUS_ORDER_DETAIL request fetches it, and the request callbacks switch between the loading,
 * content and network-failure views through BusinessStateHelper. Every section filler reads
 * orderDetailResult.data, so the page is filled only after that value has been checked as
 * non-null. One onClick handler serves the agent phone, back-to-search, breakdown toggle,
 * return-trip and retry views.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.adapter.BusPriceDetailAdapter;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.CommonDialogUtils;
import com.lantalio.atom.bus.view.BizRecommedButton;
import com.lantalio.atom.bus.view.BizRecommedLayout;
import com.lantalio.atom.bus.view.linearlistview.LinearListView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.view.DividingLineView;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.List;

public class BusTTSPayResultActivity extends BaseFlipActivity {
	
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy resets it to null.
	 */
	public static BusTTSPrePayResult.InsuranceGift insuranceGift = null;
    @From(R.id.ll_tts_pay_result_content)
    private LinearLayout ll_tts_pay_result_content;
    @From(R.id.pub_pat_rl_loading_container)
    private RelativeLayout rl_loading_container;
    @From(R.id.pub_pat_ll_network_failed)
    private LinearLayout ll_network_failed;
    @From(R.id.pub_pat_btn_retry)
    private Button btn_retry;
    //车次信息
    @From(R.id.ll_coach_info)
    private LinearLayout ll_coach_info;
    @From(R.id.tv_depCity)
    private TextView tv_depCity;
    @From(R.id.tv_depStation)
    private TextView tv_depStation;
    @From(R.id.tv_arrCity)
    private TextView tv_arrCity;
    @From(R.id.tv_arrStation)
    private TextView tv_arrStation;
    @From(R.id.tv_depDate)
    private TextView tv_depDate;
    @From(R.id.tv_depTime)
    private TextView tv_depTime;
    //订单金额          ￥12574         明细 ^
    @From(R.id.tv_amount_payment)
    private TextView tv_amount_payment;
    @From(R.id.tv_amount_payment_details)
    private TextView tv_amount_payment_details;
    @From(R.id.tv_amount_payment_ation)
    private TextView tv_amount_payment_ation;

    @From(R.id.llv_amount_payment_details)
    private LinearListView llv_amount_payment_details;
    @From(R.id.v_orderAccountDetail_dash_line)
    private View orderAccountDetail_dash_line;

    //代理商信息
    @From(R.id.dl_agent_info)
    private DividingLineView dl_agent_info;
    @From(R.id.rl_agent_info)
    private RelativeLayout rl_agent_info;
    @From(R.id.tv_agent_name_label)
    private TextView tv_agent_name_label;
    @From(R.id.tv_agent_name)
    private TextView tv_agent_name;
    @From(R.id.tv_agent_phone)
    private TextView tv_agent_phone;
    @From(R.id.v_agent_phone_divider_line)
    private View v_agent_phone_divider_line;
    @From(R.id.tv_order_no_label)
    private TextView tv_order_no_label;
    @From(R.id.tv_order_no)
    private TextView tv_order_no;
    @From(R.id.dl_warm_tips)
    private DividingLineView dl_warm_tips;
    //温馨提示
    @From(R.id.atom_bus_tv_warm_tips)
    private TextView tvWarmTips;
    //此处显示了订单的可用操作
    @From(R.id.bizRecommedLayout)
    private BizRecommedLayout bizRecommedLayout;
    @From(R.id.atom_bus_back_search)
    private Button bBackSearch;

    /**
     * Comes from the submit flow. When present, it is preferred as the source of the detail
     * request parameters and of the tips.
     */
    private BusOrderSubmitResult orderSubmitResult;
    /**
     * Feeds every section of the page. It is read from the bundle, or replaced by the network
     * response in onMsgSearchComplete.
     */
    private BusOrderDetailResult orderDetailResult;
    /**
     * Set in initData. When the submit result has data, its value wins over the detail result's
     * value.
     */
    private String afterPayTips;
    /**
     * Switches the screen between the content, loading and failure containers that are passed to
     * its constructor.
     */
    BusinessStateHelper stateHelper;

    private final String PAY_RESULT_TITLE = "支付完成";
    private final String ORDER_DETIAL_LABEL = "订单详情";
    /**
     * Icons for recommend buttons. The array length caps how many actions addRecommendBtn adds, so
     * with one icon at most one button is added.
     */
    private final int[] recommendButtonDrawables = new int[]{ //order list recommend buttons
            R.drawable.atom_bus_hour_room_icon,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_tts_pay_result);
        // Built after setContentView, because it is handed the content, loading and failure
        // containers from this layout.
        stateHelper = new BusinessStateHelper(this, ll_tts_pay_result_content, rl_loading_container, ll_network_failed);
        btn_retry.setOnClickListener(new QOnClickListener(this));
        initData();
        setTitleBar(PAY_RESULT_TITLE, true, new TitleBarItem[0]);
        // Without usable detail data, the loading state is shown and the detail is fetched;
        // onMsgSearchComplete then fills the page. Otherwise the page is filled straight away from
        // the bundle data.
        if (orderDetailResult == null || orderDetailResult.data == null) {
            stateHelper.setViewShown(5);
            Request.startRequest(this, getBusOrderDetailParam(), BusServiceMap.BUS_ORDER_DETAIL);
        } else {
            fillInThePayResultPage();
        }
    }

    /**
     * Reads both results from myBundle under the same keys that onSaveInstanceState writes. The
     * submit branch runs second, so if both carry data the tips come from the submit result, even
     * when that value is null or empty. For example, detail tips "A" and submit tips "B" give "B".
     */
    public void initData() {
        orderSubmitResult = (BusOrderSubmitResult) myBundle.getSerializable("BusOrderSubmitResult");
        orderDetailResult = (BusOrderDetailResult) myBundle.getSerializable("BusOrderDetailResult");

        if (orderDetailResult != null && orderDetailResult.data != null) {
            afterPayTips = orderDetailResult.data.afterPayTips;
        }

        if (orderSubmitResult != null && orderSubmitResult.data != null) {
            afterPayTips = orderSubmitResult.data.afterPayTips;
        }
    }


    /**
     * Calls each section filler in turn. Each one dereferences orderDetailResult.data without
     * checking it, so callers must make sure it is non-null first, as onCreate and
     * onMsgSearchComplete do.
     */
    public void fillInThePayResultPage() {
        fillInCoachInfoSection();
        fillInOrderAccountSection();
        fillInAgentAndOrderNoSection();
        fillInWarmTipsSection();
        fillInAvailableOperationSection();
        // The retry listener is also set in onCreate, before the first request; this activity's
        // onClick resends the order detail request for it.
        btn_retry.setOnClickListener(new QOnClickListener(this));
    }


    public void fillInCoachInfoSection(){
        // With no coach, the whole route block is hidden. The pre-draw listener is registered
        // before the texts are set, because line counts are only known once layout has run.
        if (orderDetailResult.data.coach != null) {
            adjustCoachInfoUIByLines();
            tv_arrCity.setText(orderDetailResult.data.coach.arrCity);
            tv_arrStation.setText(orderDetailResult.data.coach.arrStation);
            tv_depCity.setText(orderDetailResult.data.coach.depCity);
            tv_depStation.setText(orderDetailResult.data.coach.depStation);
            tv_depDate.setText(orderDetailResult.data.coach.depDate + " " + orderDetailResult.data.coach.depWeek);
            tv_depTime.setText(orderDetailResult.data.coach.depTime);
            ll_coach_info.setVisibility(View.VISIBLE);
        } else {
            ll_coach_info.setVisibility(View.GONE);
        }

    }

    /**
     * Registers a pre-draw listener that shrinks a city name which wraps onto several lines. It
     * returns true and stays registered while either city text is empty or both fit on one line.
     * It only removes itself after shrinking a wrapped name. In that case it returns false, which
     * cancels the current frame so the next pass lays out with the smaller text.
     */
    private void adjustCoachInfoUIByLines() {
        ll_coach_info.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                String arrCity = tv_arrCity.getText().toString();
                String depCity = tv_depCity.getText().toString();
                boolean coachInitialized = false;
                if (!TextUtils.isEmpty(arrCity) && !TextUtils.isEmpty(depCity)) {
                    coachInitialized = true;
                }
                if (coachInitialized && (tv_arrCity.getLineCount() > 1 || tv_depCity.getLineCount() > 1)) {
                    if (tv_arrCity.getLineCount() > 1) {
                        // The wrapped name drops to 20dp and loses its top and bottom padding,
                        // keeping its left and right padding.
                        tv_arrCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_arrCity.setPadding(tv_arrCity.getPaddingLeft(), 0, tv_arrCity.getPaddingRight(), 0);
                    }
                    if (tv_depCity.getLineCount() > 1) {
                        tv_depCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_depCity.setPadding(tv_arrCity.getPaddingLeft(), 0, tv_arrCity.getPaddingRight(), 0);
                    }
                }else{
                    return true;
                }
                ll_coach_info.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }


    /**
     * Shows the price with a "¥" prefix, the details label and the return-booking action. The
     * breakdown list gets an adapter only when priceDetail is non-empty, and it starts hidden. The
     * toggle in onClick uses the dash line's visibility as its expanded flag.
     */
    public void fillInOrderAccountSection(){
        tv_amount_payment.setText("¥" + orderDetailResult.data.orderPrice);
        tv_amount_payment_details.setText("明细");
        tv_amount_payment_ation.setText("返程预订");
        tv_amount_payment_ation.setTextColor(0xff1ba9ba);
        ((GradientDrawable) tv_amount_payment_ation.getBackground()).setStroke(3, 0xff1ba9ba);
        tv_amount_payment_ation.setOnClickListener(new QOnClickListener(this));
        if (!ArrayUtils.isEmpty(orderDetailResult.data.priceDetail)) {
            BusPriceDetailAdapter adapter = new BusPriceDetailAdapter(this, orderDetailResult.data.priceDetail);
            llv_amount_payment_details.setAdapter(adapter);
            //默认收起
            llv_amount_payment_details.setVisibility(View.GONE);
        }

        tv_amount_payment_details.setOnClickListener(new QOnClickListener(this));
    }

    public void fillInAgentAndOrderNoSection(){
        // The whole section is hidden only when there is no agent and no order number. Otherwise
        // each row is shown or hidden on its own.
        if (orderDetailResult.data.agent == null && TextUtils.isEmpty(orderDetailResult.data.orderNo)) {
            rl_agent_info.setVisibility(View.GONE);
            dl_agent_info.setVisibility(View.GONE);
        } else {
            dl_agent_info.setVisibility(View.VISIBLE);
            rl_agent_info.setVisibility(View.VISIBLE);
            if (orderDetailResult.data.agent != null) {
                if (!TextUtils.isEmpty(orderDetailResult.data.agent.name)) {
                    tv_agent_name.setText(orderDetailResult.data.agent.name);
                    tv_agent_name.setVisibility(View.VISIBLE);
                    tv_agent_name_label.setVisibility(View.VISIBLE);
                } else {
                    tv_agent_name.setVisibility(View.GONE);
                    tv_agent_name_label.setVisibility(View.GONE);
                }

                // The phone click listener is attached only when a phone number exists, so the
                // dialog in onClick is reached only in that case.
                if (!TextUtils.isEmpty(orderDetailResult.data.agent.phone)) {
                    tv_agent_phone.setVisibility(View.VISIBLE);
                    v_agent_phone_divider_line.setVisibility(View.VISIBLE);
                    tv_agent_phone.setOnClickListener(new QOnClickListener(this));
                } else {
                    tv_agent_phone.setVisibility(View.GONE);
                    v_agent_phone_divider_line.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(orderDetailResult.data.orderNo)) {
                tv_order_no.setText(orderDetailResult.data.orderNo);
                tv_order_no.setVisibility(View.VISIBLE);
                tv_order_no_label.setVisibility(View.VISIBLE);
            } else {
                tv_order_no.setVisibility(View.GONE);
                tv_order_no_label.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the tips text and its divider together when afterPayTips is null or empty.
     */
    public void fillInWarmTipsSection(){
        //温馨提示
        if (TextUtils.isEmpty(afterPayTips)) {
            tvWarmTips.setVisibility(View.GONE);
            dl_warm_tips.setVisibility(View.GONE);
        } else {
            tvWarmTips.setText(afterPayTips);
            tvWarmTips.setVisibility(View.VISIBLE);
            dl_warm_tips.setVisibility(View.VISIBLE);
        }
    }


    public void fillInAvailableOperationSection(){
       // Clears the layout first, so filling the page again does not add duplicate buttons.
       bizRecommedLayout.removeAllViews();
        addOrderDetailButton();
        // The back-to-search button appears only when a "searchQuery" preference has been saved.
        // onDestroy clears that preference, so the button does not reappear on a later result
        // page.
        if (!TextUtils.isEmpty(DataUtils.getPreferences("searchQuery", ""))) {
            addBackToSearch();
        }
    }

    private void addBackToSearch() {
        bBackSearch.setVisibility(View.VISIBLE);
        // Uses the activity itself as the listener; onClick tells this button apart by equals.
        bBackSearch.setOnClickListener(this);
    }

    public void addOrderDetailButton() {
    	BizRecommedButton bizRecommedButton = new BizRecommedButton(this);
        bizRecommedButton.setLabel(ORDER_DETIAL_LABEL);
        bizRecommedButton.setIcon(R.drawable.atom_bus_r_icon_order_detail);
        // The anonymous listener is wrapped in QOnClickListener, in the same way as the other
        // clickable views here.
        bizRecommedButton.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotToOrderDetailPage();
			}
		}));
        addBizRecommendBtn(bizRecommedButton);
    }
    
    
    /**
     * Opens the order detail page with the detail request parameters and a BUS_MAIN intent_to
     * value, then finishes, so this page leaves the back stack.
     */
    private void gotToOrderDetailPage(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderDetailParam", getBusOrderDetailParam());
        bundle.putSerializable("intent_to", BusConstants.INTENT_TO.BUS_MAIN);
        qStartActivity(BusOrderDetailActivity.class, bundle);
        finish();
    }

    @NonNull
    private BusOrderDetailParam getBusOrderDetailParam() {
        BusOrderDetailParam orderDetailParam = new BusOrderDetailParam();
        orderDetailParam.queryType = 1;
        if (orderSubmitResult != null && orderSubmitResult.data != null) {
            orderDetailParam.orderNo = orderSubmitResult.data.orderNo;
            if (orderSubmitResult.data.ticketPerson != null) {
                orderDetailParam.contactPhone = orderSubmitResult.data.ticketPerson.phone;
            }
            orderDetailParam.extParam = orderSubmitResult.data.extParam;
        }else if (orderDetailResult != null && orderDetailResult.data != null) {
            orderDetailParam.orderNo = orderDetailResult.data.orderNo;
            if (orderDetailResult.data.ticketPerson != null) {
                orderDetailParam.contactPhone = orderDetailResult.data.ticketPerson.phone;
            }
            orderDetailParam.extParam = orderDetailResult.data.extParam;
        }
        return orderDetailParam;
    }

    /**
     * endIndex is the smaller of the icon count and the action count. With one icon and three
     * actions, only the first action becomes a button, and it dispatches its jumpUrl through
     * SchemeDispatcher.
     */
    private void addRecommendBtn(List<OrderAction> recommendButtons) {
        int endIndex = recommendButtonDrawables.length < recommendButtons.size() ? recommendButtonDrawables.length : recommendButtons.size();
        for (int i = 0; i < endIndex; i++) {
            final OrderAction button = recommendButtons.get(i);
            BizRecommedButton bizRecommedButton = new BizRecommedButton(this);
            bizRecommedButton.setLabel(button.menu);
            bizRecommedButton.setIcon(recommendButtonDrawables[i]);
            bizRecommedButton.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeDispatcher.sendScheme(BusTTSPayResultActivity.this, button.jumpUrl);
                }
            }));
            addBizRecommendBtn(bizRecommedButton);
        }
    }

    private void addBizRecommendBtn(BizRecommedButton bizRecommedButton) {
        bizRecommedLayout.addBizRecommedButton(bizRecommedButton);
    }


    /**
     * Writes both results into myBundle under the keys initData reads, before calling super.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
        myBundle.putSerializable("BusOrderDetailResult", orderDetailResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the branches below then pick the view by id or by identity.
        super.onClick(v);
        if (v.getId() == R.id.tv_agent_phone) {
            // Asks the user to confirm before dialling; the message includes the agent's phone
            // number.
            new AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice)
                    .setMessage("确定拨打代理商电话:" + orderDetailResult.data.agent.phone)
                    .setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String servicePhone = orderDetailResult.data.agent.phone;
                            if (!TextUtils.isEmpty(servicePhone)) {
                                // ACTION_DIAL opens the dialer with the number filled in but does
                                // not place the call.
                                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + orderDetailResult.data.agent.phone));
                                startActivity(intent);
                            } else {
                                // Shown if the phone number is empty when the confirm button is
                                // pressed.
                                Toast.makeText(BusTTSPayResultActivity.this, "客服电话暂时不可用,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton(R.string.atom_bus_cancel, null).create().show();
        }else if (v.equals(bBackSearch)){
            // 回到搜索界面，搜索刚刚搜索过的
            SchemeDispatcher.sendScheme(this, "qunaraphone://voice/suggestion?query=" + DataUtils.getPreferences("searchQuery", ""));
        }else if(v.equals(tv_amount_payment_details)) {
            // Expands the breakdown when the dash line is hidden and collapses it otherwise. The
            // label switches between collapse and details to match.
            if (orderAccountDetail_dash_line.getVisibility() == View.GONE) {
                orderAccountDetail_dash_line.setVisibility(View.VISIBLE);
                llv_amount_payment_details.setVisibility(View.VISIBLE);
                tv_amount_payment_details.setText("收起");
            }else{
                orderAccountDetail_dash_line.setVisibility(View.GONE);
                llv_amount_payment_details.setVisibility(View.GONE);
                tv_amount_payment_details.setText("明细");
            }
        }else if(v.equals(tv_amount_payment_ation) && orderDetailResult.data.coach != null) {
           // The return date is one day after the coach's departure date, formatted as yyyy-MM-dd.
           String returnDateString = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getDateAdd(DateTimeUtils.getCalendar(orderDetailResult.data.coach.depDate),1),"yyyy-MM-dd");
            // Arrival and departure cities are swapped, so the search runs the trip back. The
            // branch above only fires when a coach exists.
            SchemeDispatcher.sendScheme(this, String.format("qunaraphone://bus/search?dep=%s&arr=%s&depDate=%s&clearTaskToBusMainPage=true", orderDetailResult.data.coach.arrCity, orderDetailResult.data.coach.depCity, returnDateString));
        }else if (v.equals(btn_retry)) {
            // Shows the same loading state and sends the same detail request as onCreate.
            stateHelper.setViewShown(5);
            Request.startRequest(this, getBusOrderDetailParam(), BusServiceMap.BUS_ORDER_DETAIL);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only the order detail response is handled. A null result, missing data or a non-zero
        // bstatus code closes the page; otherwise the content is shown and filled.
        if(param.key == BusServiceMap.BUS_ORDER_DETAIL){
            orderDetailResult = (BusOrderDetailResult)param.result;
            if(orderDetailResult == null||orderDetailResult.data==null||orderDetailResult.bstatus.code!=0) {
                finish();
            }else{
                stateHelper.setViewShown(1);
                fillInThePayResultPage();
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Shows the failure state for the detail request. Its retry button sends the request again
        // through onClick.
        if(param.key == BusServiceMap.BUS_ORDER_DETAIL){
            stateHelper.setViewShown(3);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads to the order detail page instead of the previous screen, and this page
        // finishes.
        gotToOrderDetailPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static gift and the saved search query when the page is destroyed.
        insuranceGift = null;
        DataUtils.putPreferences("searchQuery", "");
    }

    @Override
    public void qShowAlertMessage(String title, String message) {
        // All three alert overloads route through CommonDialogUtils, passing this activity along
        // with the title and message.
        CommonDialogUtils.showAlertMessage(this, title, message);
    }

    @Override
    public void qShowAlertMessage(int titleResId, String message) {
        CommonDialogUtils.showAlertMessage(this, titleResId, message);
    }

    @Override
    public void qShowAlertMessage(int titleResId, int msgResId) {
        CommonDialogUtils.showAlertMessage(this, titleResId, msgResId);
    }
}
