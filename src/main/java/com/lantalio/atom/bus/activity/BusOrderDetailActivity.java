/*
 * Shows one bus ticket order. onCreate either renders a BusOrderDetailResult passed in the launch
 * bundle or requests one with BusOrderDetailParam, and setOrderDetailDate then runs a fixed chain
 * of deal_ methods, each updating one part of the page from that result. Replies arrive in
 * onMsgSearchComplete and onNetError, told apart by their BusServiceMap key and by the ext value
 * the request was started with, so that ext decides how a failure is shown. orderDetailResult is
 * the state shared by the click handlers, the payment, refund, map and FAQ flows, and it is
 * replaced after each successful detail reply. A Handler ticks a payment countdown once per second
 * while a pay action is present.
 */
package com.lantalio.atom.bus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.adapter.BusOperationAdapter;
import com.lantalio.atom.bus.adapter.BusPassengerInfoAdapter;
import com.lantalio.atom.bus.adapter.BusPriceDetailAdapter;
import com.lantalio.atom.bus.common.utils.CalendarUtil;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.model.param.BusOrderDealParam;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusOrderAction;
import com.lantalio.atom.bus.model.response.BusOrderDealResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atom.bus.view.BizRecommedButton;
import com.lantalio.atom.bus.view.BizRecommedLayout;
import com.lantalio.atom.bus.view.linearlistview.LinearListView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.DividingLineView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.UELog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 订单详情页
 */
public class BusOrderDetailActivity extends BaseFlipActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    public static final String TAG = BusOrderDetailActivity.class.getSimpleName();
    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000), added to the order creation time in
     * deal_orderOperation to find when the payment countdown reaches zero.
     */
    public static final long ORDEROVERTIME = 60 * 60 * 1000;
    /**
     * Values of the "action" extra returned by the checkout page; ACTION_NO (0) is also the ext
     * used for silent reloads and pull-to-refresh.
     */
    private static final int ACTION_PAY = 2;
    private static final int ACTION_RETURN = 3;
    private static final int ACTION_NO = 0;
    /**
     * Only REQUEST_CODE_FOR_PAY and REQUEST_CODE_FOR_LOGIN are tested in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_PAY = 17;
    private static final int REQUEST_CODE_FOR_REFUND = 18;
    private static final int REQUEST_CODE_FOR_LOGIN = 19;
    private View bus_order_detail_content;
    private BusOrderDetailParam orderDetailParam;
    private BusOrderDetailResult orderDetailResult;
    private PullToRefreshScrollView bus_order_detail_sv;
    private View state_loading;
    private View state_login_error;
    private View state_network_failed;
    private BusinessStateHelper stateHelper;
    private View layout_refund_info;
    private DividingLineView dv_refund_info;
    private TextView tv_refund_tips;
    private TextView tv_refund_action;
    private View layout_trainInfo;
    private TextView tv_arrCity;
    private TextView tv_arrStation;
    private TextView tv_depTime;
    private TextView tv_depDate;
    private TextView tv_depCity;
    private TextView tv_depStation;
    private View layout_amount_payment;
    private TextView tv_amount_payment;
    private TextView tv_amount_payment_details;
    private TextView tv_amount_payment_ation;
    private LinearListView llv_amount_payment_details;
    private View dv_prox1;//代理分割线
    private View dv_prox2;//代理分割线
    private RelativeLayout rl_map;
    private SimpleDraweeView sdv_map;
    private LinearLayout ll_stationInfo;
    private TextView tv_stationName;
    private TextView tv_stationAddress;
    private BizRecommedLayout bizRecommedLayout;   //时拍房推荐模块
    private LinearLayout ll_anim;//上移动画底部
    private FrameLayout rl_anim;//上移动画顶部
    /**
     * Reused list: deal_amountPayment clears and refills it on each render and hands it to
     * priceDetailAdapter.
     */
    private List<BusOrderDetailResult.PriceInfo> priceInfos = new ArrayList<BusOrderDetailResult.PriceInfo>();
    private BusPriceDetailAdapter priceDetailAdapter;
    private View layout_proxy;
    private LinearLayout ll_proxy_phone;
    private LinearLayout ll_proxy_faq;
    private LinearLayout ll_proxy_message;
    private TextView tv_order_NO;
    private TextView tv_proxy_name;
    private View layout_passage;
    private TextView tv_passenger_count;
    private LinearListView llv_passenger;
    /**
     * Rebuilt on each render by setData4Passengers, which puts any passenger matching the ticket
     * person at the front.
     */
    private List<BusOrderDetailResult.Passenger> passengers = new ArrayList<BusOrderDetailResult.Passenger>();
    private BusPassengerInfoAdapter busPassengerInfoAdapter;
    private View layout_ticket_holder;
    private TextView tv_contactsName;
    private TextView tv_IDCard;
    private TextView tv_phone;
    private TextView tv_insurance_faq;
    private View layout_insurance_invoice;//保险和配送布局
    private TextView tv_contacts_phone;
    private TextView tv_contacts_address;
    private DividingLineView dv_ticket_holder1;
    private DividingLineView dv_ticket_holder2;
    private DividingLineView dv_insurance_invoice1; //保险和配送 分隔线1
    private DividingLineView dv_insurance_invoice2; //保险和配送 分隔线2
    private View layout_ticket_tip;
    private TextView tv_ticket_tip;
    private DividingLineView dv_ticket_tip1;
    private DividingLineView dv_ticket_tip2;
    private LinearListView llv_operation;
    private BusOperationAdapter operationAdapter;
    /**
     * Holds the order actions other than actId 2, which is shown as the bottom pay bar instead of
     * a list row.
     */
    private List<BusOrderAction> operationList = new ArrayList<BusOrderAction>();
    private List<OrderAction> helpList = new ArrayList<OrderAction>();

    private View layout_tips;
    private TextView tv_tips;
    /**
     * Set to true by setData4Passengers when a passenger matches the ticket person;
     * deal_ticketHolder then hides the separate contact section.
     */
    private boolean isContacts = false;
    private RelativeLayout rl_immediate_pay; //立即支付
    private TextView tv_immediate_pay; //立即支付
    private TextView tv_countDown; //倒计时
    /**
     * Milliseconds left before the unpaid order times out; the handler subtracts 1000 per tick.
     */
    private long countDown;
    private int markerHeight;
    private View layout_biz_recommed;
    /**
     * Its length caps how many recommend buttons addRecommendBtn adds, one icon per button by
     * index.
     */
    private final int[] recommendButtonDrawables = new int[]{R.drawable.atom_bus_hour_room_icon};
    /**
     * Read from the launch bundle under "intent_to"; onBackPressed uses it to choose where back
     * navigation goes.
     */
    BusConstants.INTENT_TO intentTo;

    private DividingLineView dv_tips;
    private DividingLineView dv_mapView;

    private TextView tv_phone_des;

    private TextView tv_IDCard_des;
    private View v_orderAccountDetail_dash_line;
    /**
     * Counts map image reload attempts after a failure; onFailure retries only while it is below
     * 3.
     */
    private int loadCount=0;
    /**
     * Packs the result under "BusOrderDetailResult", the key onCreate reads; if it carries data
     * and status code 0 the page renders it without a network request.
     */
    public static void startActivity(IBaseActFrag context, BusOrderDetailResult orderDetailResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderDetailResult", orderDetailResult);
        context.qStartActivity(BusOrderDetailActivity.class, bundle);
    }

    /**
     * Stores the current result under the same key that onCreate reads from myBundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("BusOrderDetailResult", orderDetailResult);
    }

    /**
     * A successful pay result with action 1 opens the pay result page (fromType 4) with the
     * current order; actions 2, 3 and 4 close this page with RESULT_OK. Any call with the login
     * request code reloads the order with ext 0 whatever its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_FOR_PAY) {
            int action = data.getIntExtra("action", ACTION_NO);
            switch (action) {
                case 1: {
                    //跳转到支付成功页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TTSPayResult", data.getSerializableExtra("TTSPayResult"));
                    bundle.putInt("fromType", 4);
                    bundle.putSerializable("BusOrderDetailResult", orderDetailResult);
                    qStartActivity(BusTTSPayResultActivity.class, bundle);
                    break;
                }
                case ACTION_PAY:
                case ACTION_RETURN:
                case 4:
                    qBackForResult(RESULT_OK, null);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_FOR_LOGIN) {
            doRequestForOrderDetail(ACTION_NO, stateHelper);
        }

    }

    /**
     * initView must run before the BusinessStateHelper is built, because the helper is given the
     * content and state views that initView looks up. If the bundle result is not usable, the
     * first load uses ext 2; when orderDetailParam is also null no request is made and the layout
     * stays as inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lantalio.atom.bus.R.layout.atom_bus_order_detail);
        setTitleBar("订单详情", true);
        initView();
        orderDetailParam = (BusOrderDetailParam) myBundle.getSerializable("BusOrderDetailParam");
        orderDetailResult = (BusOrderDetailResult) myBundle.getSerializable("BusOrderDetailResult");
        intentTo = (BusConstants.INTENT_TO) myBundle.getSerializable("intent_to");
        stateHelper = new BusinessStateHelper(this, bus_order_detail_content, state_loading, state_network_failed, state_login_error);
        if (orderDetailResult != null && orderDetailResult.data != null && orderDetailResult.bstatus.code == 0) {
            setOrderDetailDate(orderDetailResult);
        } else {
            doRequestForOrderDetail(2, stateHelper);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the pay controls that onClick disables when it opens checkout, so they are
        // clickable again after returning.
        changePayButtonEnableState();
    }

    /**
     * Restores the amount-area button's enabled state and its colour and stroke, using the same
     * colour deal_amountPayment gives it for an unpaid order; nothing changes when the buttons are
     * already enabled.
     */
    private void changePayButtonEnableState() {
        if(!tv_amount_payment_ation.isEnabled()){
            tv_amount_payment_ation.setTextColor(0xffff4500);
            // Assumes the button background is a GradientDrawable; the cast throws for any other
            // drawable type.
            GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
            myGrad.setStroke(3, 0xffff4500);
            tv_amount_payment_ation.setEnabled(true);
        }
        if (!rl_immediate_pay.isEnabled()) {
            rl_immediate_pay.setEnabled(true);
        }
    }

    /**
     * 初始化View
     */
    public void initView() {
        /***************************订单详情*************************************/

        bus_order_detail_content = findViewById(R.id.bus_order_detail_content);

        /***************************状态布局*************************************/
        state_loading = findViewById(R.id.state_loading);
        state_login_error = findViewById(R.id.state_login_error);
        state_network_failed = findViewById(R.id.state_network_failed);

        /***************************下拉刷新*************************************/
        bus_order_detail_sv = (PullToRefreshScrollView) bus_order_detail_content.findViewById(R.id.bus_order_detail_sv);
        // Pull-down calls onRefresh below, which reloads with ext 0.
        bus_order_detail_sv.setOnRefreshListener(this);
        bus_order_detail_sv.setPullLabel("下拉可以刷新...");

        /***************************站站布局*************************************/
        layout_trainInfo = bus_order_detail_content.findViewById(R.id.layout_trainInfo);
        tv_arrCity = (TextView) layout_trainInfo.findViewById(R.id.tv_arrCity);
        tv_arrStation = (TextView) layout_trainInfo.findViewById(R.id.tv_arrStation);
        tv_depTime = (TextView) layout_trainInfo.findViewById(R.id.tv_depTime);
        tv_depDate = (TextView) layout_trainInfo.findViewById(R.id.tv_depDate);
        tv_depCity = (TextView) layout_trainInfo.findViewById(R.id.tv_depCity);
        tv_depStation = (TextView) layout_trainInfo.findViewById(R.id.tv_depStation);

        // Registered before any coach text is set; the listener waits until both city texts are
        // filled in.
        adjustCoachInfoUIByTextLines();

        /***************************订单tip布局*************************************/
        layout_tips = bus_order_detail_content.findViewById(R.id.layout_tips);
        tv_tips = (TextView) layout_tips.findViewById(R.id.tv_tips);
        dv_tips = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_tips);

        /***************************退款布局*************************************/
        layout_refund_info = bus_order_detail_content.findViewById(R.id.layout_refund_info);
        tv_refund_tips = (TextView) layout_refund_info.findViewById(R.id.tv_refund_tips);
        tv_refund_action = (TextView) layout_refund_info.findViewById(R.id.tv_refund_action);
        // QOnClickListener forwards to this activity, so these clicks end in onClick(View) and are
        // told apart by view id.
        tv_refund_action.setOnClickListener(new QOnClickListener(this));
        dv_refund_info = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_refund_info);
        /***************************金额详情**********************************************/
        layout_amount_payment = bus_order_detail_content.findViewById(R.id.layout_amount_payment);
        tv_amount_payment = (TextView) layout_amount_payment.findViewById(R.id.tv_amount_payment);
        tv_amount_payment_details = (TextView) layout_amount_payment.findViewById(R.id.tv_amount_payment_details);
        tv_amount_payment_details.setOnClickListener(new QOnClickListener(this));
        tv_amount_payment_ation = (TextView) layout_amount_payment.findViewById(R.id.tv_amount_payment_ation);
        tv_amount_payment_ation.setOnClickListener(new QOnClickListener(this));
        v_orderAccountDetail_dash_line = layout_amount_payment.findViewById(R.id.v_orderAccountDetail_dash_line);
        llv_amount_payment_details = (LinearListView) layout_amount_payment.findViewById(R.id.llv_amount_payment_details);
        llv_amount_payment_details.setDividerDrawable(new ColorDrawable(0xffe3e6e9));
        // Dividers between price rows are 0.5dp thick, converted to pixels.
        llv_amount_payment_details.setDividerThickness(BitmapHelper.dip2px(0.5f));
        /***************************车站地图布局*************************************/
        rl_map = (RelativeLayout) bus_order_detail_content.findViewById(R.id.rl_map);
        sdv_map = (SimpleDraweeView) bus_order_detail_content.findViewById(R.id.sdv_map);
        ll_stationInfo = (LinearLayout) bus_order_detail_content.findViewById(R.id.ll_stationInfo);
        tv_stationName = (TextView) bus_order_detail_content.findViewById(R.id.tv_stationName);
        tv_stationAddress = (TextView) bus_order_detail_content.findViewById(R.id.tv_stationAddress);
        rl_map.setOnClickListener(new QOnClickListener(this));
        dv_mapView = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_mapView);
        ll_anim = (LinearLayout) bus_order_detail_content.findViewById(R.id.ll_anim);
        rl_anim = (FrameLayout) bus_order_detail_content.findViewById(R.id.rl_anim);

        /******************************订单代理商详情布局************************************************/
        layout_proxy = bus_order_detail_content.findViewById(R.id.layout_proxy);
        tv_proxy_name = (TextView) layout_proxy.findViewById(R.id.tv_proxy_name);
        tv_order_NO = (TextView) layout_proxy.findViewById(R.id.tv_order_NO);
        ll_proxy_phone = (LinearLayout) layout_proxy.findViewById(R.id.ll_proxy_phone);
        ll_proxy_phone.setOnClickListener(new QOnClickListener(this));
        ll_proxy_faq = (LinearLayout) layout_proxy.findViewById(R.id.ll_proxy_faq);
        ll_proxy_faq.setOnClickListener(new QOnClickListener(this));
        ll_proxy_message = (LinearLayout) layout_proxy.findViewById(R.id.ll_proxy_message);
        ll_proxy_message.setOnClickListener(new QOnClickListener(this));
        dv_prox1 = layout_proxy.findViewById(R.id.dv_prox1);
        dv_prox2 = layout_proxy.findViewById(R.id.dv_prox2);
        /******************************乘车人布局*********************************************/
        layout_passage = bus_order_detail_content.findViewById(R.id.layout_passage);
        tv_passenger_count = (TextView) layout_passage.findViewById(R.id.tv_passenger_count);
        llv_passenger = (LinearListView) layout_passage.findViewById(R.id.llv_passenger);
        llv_passenger.setDividerDrawable(new ColorDrawable(0xffe3e6e9));
        llv_passenger.setShowDividers(2);
        llv_passenger.setDividerThickness(BitmapHelper.dip2px(0.5f));
        llv_passenger.setDividerPadding(BitmapHelper.dip2px(15));
        /******************************联系人布局*****************************************/
        layout_ticket_holder = bus_order_detail_content.findViewById(R.id.layout_ticket_holder);
        tv_contactsName = (TextView) layout_ticket_holder.findViewById(R.id.tv_contactsName);
        tv_IDCard_des = (TextView) layout_ticket_holder.findViewById(R.id.tv_IDCard_des);
        tv_IDCard = (TextView) layout_ticket_holder.findViewById(R.id.tv_IDCard);
        tv_phone_des = (TextView) layout_ticket_holder.findViewById(R.id.tv_phone_des);
        tv_phone = (TextView) layout_ticket_holder.findViewById(R.id.tv_phone);
        tv_insurance_faq = (TextView) layout_ticket_holder.findViewById(R.id.tv_insurance_faq);
        dv_ticket_holder1 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_holder1);
        dv_ticket_holder2 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_holder2);
        /*******************************保险和配送布局***********************************************/
        layout_insurance_invoice = bus_order_detail_content.findViewById(R.id.layout_insurance_invoice);
        tv_contacts_phone = (TextView) layout_insurance_invoice.findViewById(R.id.tv_contacts_phone);
        tv_contacts_address = (TextView) layout_insurance_invoice.findViewById(R.id.tv_contacts_address);
        dv_insurance_invoice1 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_insurance_invoice1);
        dv_insurance_invoice2 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_insurance_invoice2);

        /********************************出票提醒布局**************************************************************/
        layout_ticket_tip = bus_order_detail_content.findViewById(R.id.layout_ticket_tip);
        tv_ticket_tip = (TextView) layout_ticket_tip.findViewById(R.id.tv_ticket_tip);
        dv_ticket_tip1 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_tip1);
        dv_ticket_tip2 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_tip2);

        /********************************操作布局*******************************************************************/
        llv_operation = (LinearListView) bus_order_detail_content.findViewById(R.id.llv_operation);
        llv_operation.setShowDividers(0);
        // The bounds check guards against positions beyond operationList. Actions with actId 0 do
        // nothing. When action.msg is set, a dialog titled with action.menu must be confirmed
        // first, and dealBusOrder then asks for a second confirmation before sending the request.
        llv_operation.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (!ArrayUtils.isEmpty(operationList) && operationList.size() > position) {
                    final BusOrderAction action = operationList.get(position);
                    if (action.actId != ACTION_NO) {
                        if (!TextUtils.isEmpty(action.msg)) {
                            new android.app.AlertDialog.Builder(getContext()).setTitle(action.menu).setMessage(action.msg).setPositiveButton(R.string.atom_bus_sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            dealBusOrder(action);
                                        }
                                    }
                            ).setNegativeButton(R.string.atom_bus_cancel, null).create().show();
                        } else {
                            dealBusOrder(action);
                        }
                    }
                }
            }
        });

        /****************************** 底部立即支付布局****************************************************/
        rl_immediate_pay = (RelativeLayout) bus_order_detail_content.findViewById(R.id.rl_immediate_pay);
        tv_countDown = (TextView) bus_order_detail_content.findViewById(R.id.tv_countDown);
        tv_immediate_pay = (TextView) bus_order_detail_content.findViewById(R.id.tv_immediate_pay);
        // Tapping the pay bar opens checkout; see onClick.
        rl_immediate_pay.setOnClickListener(new QOnClickListener(this));

    }

    /**
     * 获取订单详情
     *
     * @param ext          刷新类型
     * @param stateHelper
     */
    public void doRequestForOrderDetail(int ext, BusinessStateHelper stateHelper) {
        if (orderDetailParam != null) {
            switch (ext) {
                case ACTION_NO:
                    if (stateHelper != null) {
                        stateHelper.setViewShown(1);
                    }
                    break;
                case 2:
                    if (stateHelper != null) {
                        stateHelper.setViewShown(5);
                    }
                    break;
                default:
                    break;
            }
            Request.startRequest(this, orderDetailParam, ext, BusServiceMap.BUS_ORDER_DETAIL);
        }
    }

    /**
     * 设置数据
     *
     * @param orderDetailResult
     */
    private void setOrderDetailDate(BusOrderDetailResult orderDetailResult) {
        // Each deal_ method reads orderDetailResult.data without a null check, and both callers
        // check data first. deal_passage must run before deal_ticketHolder, because it sets
        // isContacts, which deal_ticketHolder reads.
        deal_title(orderDetailResult);
        deal_trainInfo(orderDetailResult);
        deal_tips(orderDetailResult);
        deal_refundInfo(orderDetailResult);
        deal_amountPayment(orderDetailResult);
        deal_map(orderDetailResult);
        deal_proxy(orderDetailResult);
        deal_passage(orderDetailResult);
        deal_ticketHolder(orderDetailResult);
        deal_insuranceInvoice(orderDetailResult);
        deal_ticketTip(orderDetailResult);
        deal_orderOperation(orderDetailResult);
    }

    /**
     * 处理标题
     *
     * @param orderDetailResult
     */
    private void deal_title(BusOrderDetailResult orderDetailResult) {
        // Also replaces the loading title that onRefresh sets while a refresh is running.
        if (!TextUtils.isEmpty(orderDetailResult.data.orderStatusDes)) {
            setTitleBar(orderDetailResult.data.orderStatusDes, true);
        } else {
            setTitleBar("订单详情", true);
        }
    }

    /**
     * 处理站站信息
     *
     * @param orderDetailResult
     */
    private void deal_trainInfo(BusOrderDetailResult orderDetailResult) {
        // Every field is written only when non-empty, so an empty field keeps the text from an
        // earlier render. The date is shown only when both date and weekday are present, joined by
        // one space.
        if (orderDetailResult.data.coach != null) {
            if (!TextUtils.isEmpty(orderDetailResult.data.coach.arrCity)) {
                tv_arrCity.setText(orderDetailResult.data.coach.arrCity);
            }
            if (!TextUtils.isEmpty(orderDetailResult.data.coach.arrStation)) {
                tv_arrStation.setText(orderDetailResult.data.coach.arrStation);
            }
            if (!TextUtils.isEmpty(orderDetailResult.data.coach.depTime)) {
                tv_depTime.setText(orderDetailResult.data.coach.depTime);
            }
            if (!TextUtils.isEmpty(orderDetailResult.data.coach.depDate) && !TextUtils.isEmpty(orderDetailResult.data.coach.depWeek)) {
                tv_depDate.setText(orderDetailResult.data.coach.depDate + " " + orderDetailResult.data.coach.depWeek);
            }
            if (!TextUtils.isEmpty(orderDetailResult.data.coach.depCity)) {
                tv_depCity.setText(orderDetailResult.data.coach.depCity);
            }
            if (!TextUtils.isEmpty(orderDetailResult.data.coach.depStation)) {
                tv_depStation.setText(orderDetailResult.data.coach.depStation);
            }
        }
    }

    /**
     * 根据城市是否跨行，调整Ui
     */
    private void adjustCoachInfoUIByTextLines(){
        // Returning false from onPreDraw cancels the current frame, so the resized text is laid
        // out again before it is drawn. The listener removes itself only after both cities have
        // text and at least one wraps to more than one line; until then it returns true on every
        // frame and stays registered. A wrapped city is set to 20dp and its city and station views
        // lose top and bottom padding.
        layout_trainInfo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean result = false;
                String arrCity = tv_arrCity.getText().toString();
                String depCity = tv_depCity.getText().toString();
                boolean coachInitialized = !TextUtils.isEmpty(arrCity)&&!TextUtils.isEmpty(depCity);
                if(coachInitialized && (tv_arrCity.getLineCount() > 1 ||  tv_depCity.getLineCount() > 1)){
                    if(tv_arrCity.getLineCount() > 1){
                        tv_arrCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                        tv_arrCity.setPadding(tv_arrCity.getPaddingLeft(), 0, tv_arrCity.getPaddingRight(), 0);
                        tv_arrStation.setPadding(tv_arrStation.getPaddingLeft(), 0, tv_arrStation.getPaddingRight(), 0);
                    }
                    if(tv_depCity.getLineCount() > 1){
                        tv_depCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                        tv_depCity.setPadding(tv_arrCity.getPaddingLeft(), 0, tv_arrCity.getPaddingRight(), 0);
                        tv_depStation.setPadding(tv_depStation.getPaddingLeft(), 0, tv_depStation.getPaddingRight(), 0);
                    }
                    layout_trainInfo.getViewTreeObserver().removeOnPreDrawListener(this);
                    result = false;
                }else {
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * 处理订单tip
     *
     * @param orderDetailResult
     */
    private void deal_tips(BusOrderDetailResult orderDetailResult) {
        // The tip and its divider are shown or hidden together.
        if (!TextUtils.isEmpty(orderDetailResult.data.topTip)) {
            tv_tips.setText(orderDetailResult.data.topTip);
            layout_tips.setVisibility(View.VISIBLE);
            dv_tips.setVisibility(View.VISIBLE);
        } else {
            layout_tips.setVisibility(View.GONE);
            dv_tips.setVisibility(View.GONE);
        }
    }

    /**
     * 处理退款信息
     *
     * @param orderDetailResult
     */
    private void deal_refundInfo(BusOrderDetailResult orderDetailResult) {
        // The refund block shows only when the flag is true, refundDetail exists and its tip is
        // non-empty; otherwise it is hidden with its divider.
        if (!orderDetailResult.data.haveRefundDetail || orderDetailResult.data.refundDetail == null || TextUtils.isEmpty(orderDetailResult.data.refundDetail.tip)) {
            layout_refund_info.setVisibility(View.GONE);
            dv_refund_info.setVisibility(View.GONE);
        } else {
            tv_refund_tips.setText(orderDetailResult.data.refundDetail.tip);
            layout_refund_info.setVisibility(View.VISIBLE);
            dv_refund_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理金额详情
     *
     * @param orderDetailResult
     */
    private void deal_amountPayment(BusOrderDetailResult orderDetailResult) {
        // Each render collapses the price details and resets the toggle label to "明细", so the
        // toggle in onClick starts from the collapsed state.
        v_orderAccountDetail_dash_line.setVisibility(View.GONE);
        llv_amount_payment_details.setVisibility(View.GONE);
        tv_amount_payment_details.setText("明细");
        if (!TextUtils.isEmpty(orderDetailResult.data.orderPrice)) {
            // The price string is shown after a yuan sign, exactly as received.
            tv_amount_payment.setText("¥" + orderDetailResult.data.orderPrice);
        }
        // The exact status text "待支付" picks the pay style; onClick tests the same string to choose
        // between paying and return booking, so both checks must stay in step.
        if ("待支付".equals(orderDetailResult.data.orderStatusDes)) {
            tv_amount_payment_ation.setText("立即支付");
            tv_amount_payment_ation.setTextColor(0xffff4500);
            GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
            myGrad.setStroke(3, 0xffff4500);
        } else {
            tv_amount_payment_ation.setText("返程预订");
            tv_amount_payment_ation.setTextColor(0xff1ba9ba);
            GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
            myGrad.setStroke(3, 0xff1ba9ba);
        }
        priceInfos.clear();
        if (!ArrayUtils.isEmpty(orderDetailResult.data.priceDetail)) {
            priceInfos.addAll(orderDetailResult.data.priceDetail);
        }
        // The adapter is created once and given new data on later renders; the list stays
        // collapsed either way.
        if (priceDetailAdapter == null) {
            priceDetailAdapter = new BusPriceDetailAdapter(this, priceInfos);
            llv_amount_payment_details.setAdapter(priceDetailAdapter);
            llv_amount_payment_details.setVisibility(View.GONE);
        } else {
            priceDetailAdapter.setData(priceInfos);
            llv_amount_payment_details.setVisibility(View.GONE);
        }
    }

    /**
     * 处理地图
     *
     * @param orderDetailResult
     */
    private void deal_map(BusOrderDetailResult orderDetailResult) {
        // The map is shown only when both latitude and longitude are present; otherwise it is
        // hidden with its divider.
        if (orderDetailResult.data.stationInfo == null || TextUtils.isEmpty(orderDetailResult.data.stationInfo.lat) || TextUtils.isEmpty(orderDetailResult.data.stationInfo.lng)) {
            rl_map.setVisibility(View.GONE);
            dv_mapView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderDetailResult.data.stationInfo.name) && !TextUtils.isEmpty(orderDetailResult.data.stationInfo.address)) {
                String stationName = orderDetailResult.data.stationInfo.name;
                String stationAddress = orderDetailResult.data.stationInfo.address;
                // A name longer than 12 characters is cut to its first 12 plus "…", so a
                // 15-character name shows 12 characters and the ellipsis; addresses are cut the
                // same way at 20. INVISIBLE rather than GONE keeps the space of the info block.
                tv_stationName.setText(stationName.length() > 12 ? stationName.substring(0, 12) + "…" : stationName);
                tv_stationAddress.setText(stationAddress.length() > 20 ? stationAddress.substring(0, 20) + "…" : stationAddress);
                ll_stationInfo.setVisibility(View.VISIBLE);
            } else {
                ll_stationInfo.setVisibility(View.INVISIBLE);
            }
            String url = getMapUrl(orderDetailResult.data.stationInfo.lng, orderDetailResult.data.stationInfo.lat, orderDetailResult.data.mapIconUrl);
            final Uri uri = Uri.parse(url);
            // When the final image is set and rl_map is not visible yet, the slide-in animation
            // runs with 120.5dp in pixels; later loads find it visible and skip the animation. On
            // failure the image is reloaded while loadCount is below 3, and since loadCount is a
            // field these retries are counted across every render of the page.
            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String s, Object o, Animatable animatable) {
                    if (rl_map.getVisibility() != View.VISIBLE) {
                        showMapAnim(com.lantalio.atom.bus.base.BitmapHelper.dip2px(getContext(), 120.5f));
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if(loadCount<3){
                        sdv_map.setImageURI(uri);
                        loadCount++;
                    }
                }
            };
            DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(uri).build();
            sdv_map.setController(controller);
        }
    }

    /**
     * Shows the map and its divider, then moves ll_anim to an absolute y of distance over 300 ms.
     * At the end, rl_anim's height becomes its measured height plus distance, truncated to int:
     * 800 px plus 361.5 px gives 1161 px.
     */
    public void showMapAnim(final float distance) {
        rl_map.setVisibility(View.VISIBLE);
        dv_mapView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_anim, "y", distance);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int height = rl_anim.getMeasuredHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height + distance));
                rl_anim.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * The image height is fixed at 240, and its width is scaled so the width-to-height ratio
     * matches the screen width over 120dp in pixels: a 1080 px screen with 120dp = 360 px gives
     * 1080 × 240 / 360 = 720. The centre is moved 0.001 degrees of latitude north of the marker,
     * which places the marker below the middle of a north-up map. latitude must be numeric text,
     * or parseDouble throws NumberFormatException.
     */
    private String getMapUrl(String longitude, String latitude, String mapIconUrl) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int sdv_mapHeight = BitmapHelper.dip2px(120);
        int mapWidth = screenWidth * 240 / sdv_mapHeight;
        double dd = (Double.parseDouble(latitude) + 0.001);
        return "http://api.map.baidu.com/staticimage?center=" + longitude + "," + dd + "&copyright=1&width=" + mapWidth + "&height=240&zoom=17&markers=" + longitude + "," + latitude + "&markerStyles=-1," + mapIconUrl;
    }

    /**
     * 处理代理人
     *
     * @param orderDetailResult
     */
    private void deal_proxy(BusOrderDetailResult orderDetailResult) {
        // Name and order number are written only when non-empty. The phone row and its divider
        // need an agent with a phone, and the SMS row and its divider need ticketMsg.
        if (orderDetailResult.data.agent!=null&&!TextUtils.isEmpty(orderDetailResult.data.agent.name)) {
            tv_proxy_name.setText(orderDetailResult.data.agent.name);
        }
        if (!TextUtils.isEmpty(orderDetailResult.data.orderNo)) {
            tv_order_NO.setText(orderDetailResult.data.orderNo);
        }
        if (orderDetailResult.data.agent==null || TextUtils.isEmpty(orderDetailResult.data.agent.phone)) {
            ll_proxy_phone.setVisibility(View.GONE);
            dv_prox1.setVisibility(View.GONE);
        } else {
            ll_proxy_phone.setVisibility(View.VISIBLE);
            dv_prox1.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(orderDetailResult.data.ticketMsg)) {
            ll_proxy_message.setVisibility(View.GONE);
            dv_prox2.setVisibility(View.GONE);
        } else {
            ll_proxy_message.setVisibility(View.VISIBLE);
            dv_prox2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 乘机人
     *
     * @param orderDetailResult
     */
    private void deal_passage(BusOrderDetailResult orderDetailResult) {
        // For three passengers the count reads "(本订单共3人)". With no passengers the list is emptied
        // and the count text keeps its previous value.
        passengers.clear();
        if (!ArrayUtils.isEmpty(orderDetailResult.data.passengers)) {
            tv_passenger_count.setText("(本订单共" + orderDetailResult.data.passengers.size() + "人)");
            setData4Passengers(orderDetailResult.data.passengers,orderDetailResult.data.ticketPerson);
        }
        if (busPassengerInfoAdapter == null) {
            busPassengerInfoAdapter = new BusPassengerInfoAdapter(this, passengers);
            llv_passenger.setAdapter(busPassengerInfoAdapter);
        } else {
            busPassengerInfoAdapter.setData(passengers);
        }
    }

    /**
     * A passenger matches the ticket person when the names are equal and both certNoObj values are
     * equal. A match gets type 1 and the ticket person's phone and is inserted at index 0, so when
     * several match, the last one ends up first. These objects belong to the response, so the
     * changes stay on them.
     */
    private void setData4Passengers(List<BusOrderDetailResult.Passenger> person,BusOrderDetailResult.Passenger ticketPerson){
        for(BusOrderDetailResult.Passenger p:person){
            // 与取票人为同一人的乘车人排在最前面
            if(ticketPerson!=null&&p.name.equals(ticketPerson.name)&&p.certNoObj!=null&&
                    ticketPerson.certNoObj!=null && p.certNoObj.value.equals(ticketPerson.certNoObj.value)){
                p.type=1;
                p.phone=ticketPerson.phone;
                passengers.add(0,p);
                isContacts=true;
            }else {
                passengers.add(p);
            }
        }
    }
    /**
     * 联系人
     *
     * @param orderDetailResult
     */
    private void deal_ticketHolder(BusOrderDetailResult orderDetailResult) {
        // The contact section is hidden when there is no ticket person or when a passenger already
        // represents them; isContacts must therefore be set by deal_passage beforehand.
        if (orderDetailResult.data.ticketPerson == null || isContacts) {
            layout_ticket_holder.setVisibility(View.GONE);
            dv_ticket_holder1.setVisibility(View.GONE);
            dv_ticket_holder2.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderDetailResult.data.ticketPerson.name)) {
                tv_contactsName.setText(orderDetailResult.data.ticketPerson.name);
            }
            if(!TextUtils.isEmpty(orderDetailResult.data.ticketPerson.certTypeDes)&&orderDetailResult.data.ticketPerson.certNoObj!=null
                    && !TextUtils.isEmpty(orderDetailResult.data.ticketPerson.certNoObj.display)){
                tv_IDCard_des.setText(orderDetailResult.data.ticketPerson.certTypeDes);
                tv_IDCard.setText(orderDetailResult.data.ticketPerson.certNoObj.display);
            }
            if (!TextUtils.isEmpty(orderDetailResult.data.ticketPerson.phone)) {
                tv_phone_des.setText("手机号");
                // Spaces go after the third and seventh digits: "12345678901" becomes "123 4567
                // 8901". When the second insert is past the end (phone "12345" becomes "123 45"),
                // it throws and is caught, and the text keeps only the first space. Input shorter
                // than three characters is shown unchanged.
                StringBuffer  buffer= new StringBuffer(orderDetailResult.data.ticketPerson.phone);
                try {
                    buffer.insert(3," ");
                    buffer.insert(8, " ");
                }catch (Exception e){
                    e.printStackTrace();
                }
                tv_phone.setText(buffer.toString());
            }
            tv_insurance_faq.setVisibility(View.GONE);
            layout_ticket_holder.setVisibility(View.VISIBLE);
            dv_ticket_holder1.setVisibility(View.VISIBLE);
            dv_ticket_holder2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保险 配送
     *
     * @param orderDetailResult
     */
    private void deal_insuranceInvoice(BusOrderDetailResult orderDetailResult) {
        // Name and phone are joined with three spaces, and address and zip code with a comma; each
        // line is written only when both of its parts are non-empty.
        if (orderDetailResult.data.receiver == null) {
            layout_insurance_invoice.setVisibility(View.GONE);
            dv_insurance_invoice1.setVisibility(View.GONE);
            dv_insurance_invoice2.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderDetailResult.data.receiver.name) && !TextUtils.isEmpty(orderDetailResult.data.receiver.phone)) {
                tv_contacts_phone.setText(orderDetailResult.data.receiver.name + "   " + orderDetailResult.data.receiver.phone);
            }
            if (!TextUtils.isEmpty(orderDetailResult.data.receiver.address) && !TextUtils.isEmpty(orderDetailResult.data.receiver.zipCode)) {
                tv_contacts_address.setText(orderDetailResult.data.receiver.address + "," + orderDetailResult.data.receiver.zipCode);
            }
            layout_insurance_invoice.setVisibility(View.VISIBLE);
            dv_insurance_invoice1.setVisibility(View.VISIBLE);
            dv_insurance_invoice2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 出票提醒
     *
     * @param orderDetailResult
     */
    private void deal_ticketTip(BusOrderDetailResult orderDetailResult) {
        // The warm tip and both dividers are shown or hidden together.
        if (TextUtils.isEmpty(orderDetailResult.data.warmTip)) {
            layout_ticket_tip.setVisibility(View.GONE);
            dv_ticket_tip1.setVisibility(View.GONE);
            dv_ticket_tip2.setVisibility(View.GONE);
        } else {
            tv_ticket_tip.setText(orderDetailResult.data.warmTip);
            layout_ticket_tip.setVisibility(View.VISIBLE);
            dv_ticket_tip1.setVisibility(View.VISIBLE);
            dv_ticket_tip2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 操作列表
     *
     * @param orderDetailResult
     */
    private void deal_orderOperation(BusOrderDetailResult orderDetailResult) {
        // Pending countdown messages are removed first, so a re-render does not start a second
        // ticking chain alongside the first.
        operationList.clear();
        rl_immediate_pay.setVisibility(View.GONE);
        handler.removeMessages(1);
        if (!ArrayUtils.isEmpty(orderDetailResult.data.orderActions)) {
            for (BusOrderAction action : orderDetailResult.data.orderActions) {
                // actId 2 is not added to operationList; it shows the bottom pay bar instead.
                // orderTime must be millisecond digits, since parseLong throws otherwise. An order
                // created 20 minutes ago gives 3,600,000 − 1,200,000 = 2,400,000 ms, and the first
                // tick one second later shows "39:59". Without orderTime the bar is still shown,
                // but no countdown starts.
                if (action.actId == 2) {
                    if (!TextUtils.isEmpty(orderDetailResult.data.orderTime) && DateTimeUtils.getCurrentDateTime() != null) {
                        long orderCreateTime = Long.parseLong(orderDetailResult.data.orderTime);//订单开始时间
                        long currentDateTime = DateTimeUtils.getCurrentDateTime().getTimeInMillis();//self time
                        countDown = (ORDEROVERTIME + orderCreateTime - currentDateTime);
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                        rl_immediate_pay.setVisibility(View.VISIBLE);
                    }
                    rl_immediate_pay.setVisibility(View.VISIBLE);
                } else {
                    operationList.add(action);
                }
            }
        }
        if (operationAdapter == null) {
            operationAdapter = new BusOperationAdapter(this, operationList);
            llv_operation.setAdapter(operationAdapter);
        } else {
            operationAdapter.setData(operationList);
        }
    }

    /**
     * Each message 1 subtracts one second, redraws the text and schedules the next message one
     * second later while time remains. Once countDown drops to zero or below, the text is hidden
     * and no further message is sent, which ends the chain.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countDown -= 1000;
                    if (countDown > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                        tv_countDown.setText(formatTime(countDown));
                        tv_countDown.setVisibility(View.VISIBLE);
                    } else {
                        tv_countDown.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 按格式解析时间字符串为毫秒数，解析失败返回-1
     * @param data
     * @param pattern
     * @return
     */
    public long getTimeMillis(final String data, final String pattern){
        SimpleDateFormat sdf=new SimpleDateFormat(pattern);
        try {
            Date date1 = sdf.parse(data);
            return date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The value is split into days, hours, minutes and seconds, but only minutes and seconds are
     * returned, each padded to two digits. 2,399,000 ms gives 39 minutes and 59 seconds, so
     * "39:59"; 3,725,000 ms (1 h 2 min 5 s) gives "02:05" because whole hours are dropped.
     */
    public static String formatTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second
                * ss;

        String strDay = day < 10 ? "0" + day : "" + day; // 天
        String strHour = hour < 10 ? "0" + hour : "" + hour;// 小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;// 分钟
        String strSecond = second < 10 ? "0" + second : "" + second;// 秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : ""
                + milliSecond;// 毫秒
        strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : ""
                + strMilliSecond;

        return strMinute + ":" + strSecond;
    }

    /**
     * Shows a non-cancellable confirmation with the same fixed message for every action. On OK it
     * sends a deal request with the action id, the ticket person's phone when present, the order
     * number and extParam. The reply is handled in the BUS_ORDER_DEAL branch of
     * onMsgSearchComplete.
     */
    private void dealBusOrder(final OrderAction action) {
        AlertDialog builder = new AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice).setMessage("取消订单？").setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BusOrderDealParam busWayOrderDealParam = new BusOrderDealParam();
                busWayOrderDealParam.opt = action.actId;
                if (orderDetailResult.data.ticketPerson != null) {
                    busWayOrderDealParam.contactPhone = orderDetailResult.data.ticketPerson.phone;
                }
                busWayOrderDealParam.orderNo = orderDetailResult.data.orderNo;
                busWayOrderDealParam.extra = orderDetailResult.data.extParam;
                new UELog(BusOrderDetailActivity.this).log(BusOrderDetailActivity.class.getSimpleName(),""+action.actId);
                Request.startRequest(BusOrderDetailActivity.this, busWayOrderDealParam, BusServiceMap.BUS_ORDER_DEAL);
            }
        }).setNegativeButton(R.string.atom_bus_cancel, null).setCancelable(false).create();
        builder.show();
    }

    /**
     * 时拍房按钮
     */
    private void addRecommendBtn(List<OrderAction> recommendButtons) {
        // The count is the smaller of the icon count and the button count, so
        // recommendButtonDrawables[i] stays in range.
        int size = 0;
        if (recommendButtonDrawables.length < recommendButtons.size()) {
            size = recommendButtonDrawables.length;
        } else {
            size = recommendButtons.size();
        }
        for (int i = 0; i < size; i++) {
            final OrderAction button = recommendButtons.get(i);
            BizRecommedButton bizRecommedButton = new BizRecommedButton(this);
            bizRecommedButton.setLabel(button.menu);
            bizRecommedButton.setIcon(recommendButtonDrawables[i]);
            bizRecommedButton.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button opens its own jumpUrl through the scheme dispatcher.
                    SchemeDispatcher.sendScheme(BusOrderDetailActivity.this, button.jumpUrl);
                }
            }));
            bizRecommedLayout.addBizRecommedButton(bizRecommedButton);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // This loading title stays until deal_title replaces it on success or onNetError sets the
        // failure title.
        getTitleBar().setTitle("正在获取订单信息...");
        new UELog(this).log(TAG,"pullDownToRefresh");
        doRequestForOrderDetail(0, stateHelper);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_immediate_pay: {
                // The bar stays disabled until onResume re-enables it, so a second tap cannot open
                // checkout again in the meantime.
                rl_immediate_pay.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("url", orderDetailResult.data.touchCashierUrl);
                bundle.putSerializable("BusOrderDetailResult", orderDetailResult);
                qStartActivityForResult(CheckoutWebviewActivity.class, bundle, REQUEST_CODE_FOR_PAY);//用户从这个界面发起支付请求
                break;
            }
            case R.id.tv_refund_action:
                // Only the text between the first and second '?' becomes the POST body: "a?x=1"
                // with token "t" posts "x=1&ordertoken=t" to "a". A URL without '?' posts an empty
                // body, or just "&ordertoken=t" when a token exists.
                if (!TextUtils.isEmpty(orderDetailResult.data.refundDetail.refundDetailUrl)) {
                    String[] urls = orderDetailResult.data.refundDetail.refundDetailUrl.split("\\?");
                    String param = urls.length > 1 ? urls[1] : "";
                    if (!TextUtils.isEmpty(orderDetailResult.data.refundDetail.token)) {
                        param += "&ordertoken=" + orderDetailResult.data.refundDetail.token;
                    }
                    CommonUtils.postWebView(getContext(), urls[0], param);
                }
                break;
            case R.id.tv_amount_payment_details://金额订单详情
                // Toggles the price details, dash line and label between the collapsed "明细" and
                // the expanded "收起".
                if(llv_amount_payment_details.getVisibility() == View.VISIBLE){
                    v_orderAccountDetail_dash_line .setVisibility(View.GONE);
                    llv_amount_payment_details.setVisibility(View.GONE);
                    tv_amount_payment_details.setText("明细");
                }else{
                    v_orderAccountDetail_dash_line .setVisibility(View.VISIBLE);
                    llv_amount_payment_details.setVisibility(View.VISIBLE);
                    tv_amount_payment_details.setText("收起");
                }
                break;
            case R.id.tv_amount_payment_ation://（返程预定，立即支付）
               // The button is greyed and disabled before checkout opens. With an empty cashier
               // URL nothing opens, and it stays disabled until onResume.
               if ("待支付".equals(orderDetailResult.data.orderStatusDes)) {
                    new UELog(this).log(TAG, "goToPay");
                    tv_amount_payment_ation.setEnabled(false);
                    tv_amount_payment_ation.setTextColor(0xff888888);
                    GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
                    myGrad.setStroke(3, 0xff888888);
                    if (!TextUtils.isEmpty(orderDetailResult.data.touchCashierUrl)) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url", orderDetailResult.data.touchCashierUrl);
                        bundle1.putSerializable("BusOrderDetailResult", orderDetailResult);
                        qStartActivityForResult(CheckoutWebviewActivity.class, bundle1, REQUEST_CODE_FOR_PAY);//用户从这个界面发起支付请求
                    }
                } else {
                    new UELog(this).log(TAG,"buyReturnTicket");
                    BusOrderSubmitResult.Coach coach = orderDetailResult.data.coach;
                    // The return date is one day after server time, unless the outbound departure
                    // is later, in which case it is one day after departure. For a departure five
                    // days away, tomorrow is earlier, so the search uses day six. Departure and
                    // arrival cities are swapped for the return search.
                    Calendar calendar = (DateTimeUtils.getDateAdd(CalendarUtil.getServerTime() ,1));
                    if(calendar.compareTo(DateTimeUtils.getCalendar(coach.depDate))<0){
                        calendar = (DateTimeUtils.getDateAdd(DateTimeUtils.getCalendar(coach.depDate) ,1));
                    }
                    String depDate = DateTimeUtils.printCalendarByPattern(calendar, "yyyy-MM-dd");

                    Intent intent =new Intent(this, BusListActivity.class);
                    Bundle bundle = new Bundle();
                    BusSta2StaParam param=new BusSta2StaParam();
                    param.dep=coach.arrCity;
                    param.arr=coach.depCity;
                    param.depDate=depDate;
                    bundle.putSerializable("BusSta2StaParam", param);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rl_map:
                // Opens the station map with the stationInfo and the departure city.
                BusStationMapActivity.startActivity(this, orderDetailResult.data.stationInfo, orderDetailResult.data.coach.depCity);
                break;
            case R.id.ll_proxy_phone:
                // The phone row is visible only when deal_proxy found an agent phone. After
                // confirmation, ACTION_DIAL opens the dialer with the number filled in, and an
                // empty number shows a toast instead.
                new android.app.AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice).setMessage("确定要拨打代理商电话:" + orderDetailResult.data.agent.phone).setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(orderDetailResult.data.agent.phone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderDetailResult.data.agent.phone));
                            startActivity(intent);
                        } else {
                            Toast.makeText(BusOrderDetailActivity.this, "客服电话暂时不可用,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(R.string.atom_bus_cancel, null).create().show();
                break;
            case R.id.ll_proxy_faq:
                // Requests the refund FAQ; the reply opens a text page in onMsgSearchComplete.
                notice4Refund();
                break;
            case R.id.ll_proxy_message:
                //出票的短信
                BusTextActivity.startActivity(this, "出票短信", orderDetailResult.data.ticketMsg);
                break;
        }
    }

    /**
     * Type 1 makes the reply page title "取票、退票须知".
     */
    public void notice4Refund() {
        BusFaqParam faqParam = new BusFaqParam();
        faqParam.type = 1;
        faqParam.extParam = orderDetailResult.data.extParam;
        Request.startRequest(this, faqParam, (Integer) 1, BusServiceMap.BUS_FAQ);
    }

    /**
     * Type 3 carries the insurance order; its reply page is titled "保险说明".
     */
    public void notice4Insurance(BusOrderSubmitResult.InsuranceOrder insurance) {
        BusFaqParam faqParam = new BusFaqParam();
        faqParam.type = 3;
        faqParam.insurance = insurance;
        faqParam.extParam = orderDetailResult.data.extParam;
        Request.startRequest(this, faqParam, (Integer) 1, BusServiceMap.BUS_FAQ);
    }

    /**
     * Type 4 sends the gift insurance and no extParam, with ext 4.
     */
    public void notice4InsuranceGift(BusTTSPrePayResult.InsuranceGift insurance) {
        BusFaqParam faqParam = new BusFaqParam();
        faqParam.type = 4;
        faqParam.insuranceGift = insurance;
        Request.startRequest(this, faqParam, (Integer) 4, BusServiceMap.BUS_FAQ);
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Detail requests are handled by their ext. ext 2 (first load) shows state 3 and makes the
        // retry button repeat the ext 2 request. ext 0 (refresh or silent reload) stops the
        // refresh animation, sets a failure title and shows a toast. Other keys go to the base
        // class.
        super.onNetError(param);
        if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {
            int ext = (int) param.ext;
            if (ext == 2) {
                stateHelper.setViewShown(3);
                state_network_failed.findViewById(R.id.pub_pat_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doRequestForOrderDetail(2, stateHelper);
                    }
                }));
            } else if (ext == ACTION_NO) {
                bus_order_detail_sv.onRefreshComplete();
                getTitleBar().setTitle("订单状态获取失败");
                showToast("网络不太给力，部分信息加载失败，请稍后重试");
            }
        } else {
            super.onNetError(param);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Any detail reply stops the pull-to-refresh animation first. A good reply replaces
        // orderDetailResult, re-renders and shows state 1; a bad reply shows an alert and state 3.
        super.onMsgSearchComplete(param);
        if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {
            BusOrderDetailResult detailResult = (BusOrderDetailResult) param.result;
            bus_order_detail_sv.onRefreshComplete();
            // A null result shows a generic message in the alert, since it has no bstatus.des.
            if (detailResult == null || detailResult.data == null || detailResult.bstatus.code != 0) {
                qShowAlertMessage(com.lantalio.atom.bus.R.string.atom_bus_notice, detailResult != null ? detailResult.bstatus.des : "订单状态获取失败");
                stateHelper.setViewShown(3);
            } else {
                orderDetailResult = detailResult;
                setOrderDetailDate(orderDetailResult);
                stateHelper.setViewShown(1);
            }
        } else if (param.key == BusServiceMap.BUS_FAQ) {
            // The reply page is titled "取票、退票须知" for type 1 requests and "保险说明" otherwise.
            BusFaqResult busFaqResult = (BusFaqResult) param.result;
            BusFaqParam faqParam = (BusFaqParam) param.param;
            if (busFaqResult.bstatus.code == 0) {
                String title = "保险说明";
                if (faqParam.type == 1) {
                    title = "取票、退票须知";
                }
                BusTextActivity.startActivity(this, title, busFaqResult.data.contents, busFaqResult.data.insuranceQueryUrl);
            } else {
                qShowAlertMessage(R.string.atom_bus_notice, busFaqResult.bstatus.des);
            }
        } else if (param.key == BusServiceMap.BUS_ORDER_DEAL) {
            // Success and failure both show a non-cancellable dialog with bstatus.des whose OK
            // reloads the order with ext 0; success also shows the same text as a toast.
            final BusOrderDealResult result = (BusOrderDealResult) param.result;
            if (result.bstatus.code == 0) {
                new android.app.AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice).setMessage(result.bstatus.des).setPositiveButton(R.string.atom_bus_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doRequestForOrderDetail(0, stateHelper);
                            }
                        }
                ).setCancelable(false).create().show();
                showToast(result.bstatus.des);
            } else {
                new android.app.AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice).setMessage(result.bstatus.des).setPositiveButton(R.string.atom_bus_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doRequestForOrderDetail(0, stateHelper);
                            }
                        }
                ).setCancelable(false).create().show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // BUS_MAIN returns to the search main page with index 0. BUS_LIST returns to the list page
        // with intent_to HOME and index 1. Both then finish this page. Any other case sets
        // RESULT_OK and does the default back.
        if (intentTo != null && intentTo == BusConstants.INTENT_TO.BUS_MAIN) {
            Intent intent = new Intent(this, BusSearchMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            intent.putExtras(bundle);
            backToActivity(BusSearchMainActivity.class, bundle);
            this.finish();
        } else if (intentTo != null && intentTo == BusConstants.INTENT_TO.BUS_LIST) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_to", BusConstants.INTENT_TO.HOME);
            bundle.putInt("index", 1);
            backToActivity(BusListActivity.class, bundle);
            this.finish();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }
}
