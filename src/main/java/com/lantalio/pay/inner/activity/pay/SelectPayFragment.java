/*
 * Runs a checkout screen: it builds the list of payment methods from the current PayInfo, lets the
 * user pick one method or a combination, shows the matching price bar, and sends the payment. A
 * PaySelector, a PayCalculator and a ViewCollection are rebuilt together in refreshPayView, and
 * every later price, label or validation step reads them. Tapping pay either starts a card-BIN
 * lookup or calls doPrePayValidation, which sends a before-pay request through the activity's pay
 * controller. onMsgSearchComplete receives that result and calls doPay, which opens a web page,
 * the Alipay plugin or the WeChat SDK, or sends an HTTPS pay request. Pay results go to
 * payController.dealPayResult, or trigger a GET_PAYINFO reload that replaces PayInfo and rebuilds
 * the views. Extra-sale offers are fetched separately, and their display is held back while the
 * soft keyboard is open.
 */
package com.lantalio.pay.inner.activity.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.web.WebPayActivity;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.SimplePswManager;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.data.param.CardBinParam;
import com.lantalio.pay.inner.data.param.CombinePayParam;
import com.lantalio.pay.inner.data.param.CouponPayParam;
import com.lantalio.pay.inner.data.param.ExtraSaleParam;
import com.lantalio.pay.inner.data.param.GetPayInfoParam;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.data.param.TTSBalancePayParam;
import com.lantalio.pay.inner.data.param.TTSPayParam;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;
import com.lantalio.pay.inner.data.response.ExtraSaleResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.CountDownTimerWrapper;
import com.lantalio.pay.inner.utils.DialogUtils;
import com.lantalio.pay.inner.utils.ExtSaleUtils;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.utils.chanel.alipay.AlipaySecurePayHelper;
import com.lantalio.pay.inner.utils.chanel.alipay.AlipayUtils;
import com.lantalio.pay.inner.utils.chanel.alipay.ResultChecker;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.view.AlipayPayView;
import com.lantalio.pay.inner.view.BalancePayOnOffView;
import com.lantalio.pay.inner.view.BankCardPayView;
import com.lantalio.pay.inner.view.BasePayView;
import com.lantalio.pay.inner.view.CommonCardPayView;
import com.lantalio.pay.inner.view.CouponPayOnOffView;
import com.lantalio.pay.inner.view.PayExpandableView;
import com.lantalio.pay.inner.view.PayOnOffView;
import com.lantalio.pay.inner.view.PayPalPayView;
import com.lantalio.pay.inner.view.WeChatPayView;
import com.lantalio.pay.inner.view.common.ObserverScrollView;
import com.lantalio.pay.inner.view.common.QScrollview;
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;
import com.lantalio.pay.inner.view.customview.AccountView;
import com.lantalio.pay.inner.view.customview.ComBinePayDetailView;
import com.lantalio.pay.inner.view.customview.ExtraSaleView;
import com.lantalio.pay.inner.view.customview.GuaranteeDetailView;
import com.lantalio.pay.inner.view.customview.PayPalDetailView;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as a TextWatcher so that each edit in a watched field re-checks whether the pay button may
 * be enabled. Acts as the ExtraSaleView check listener so that ticking an extra-sale item updates
 * its selected flag and recomputes the totals.
 */
public class SelectPayFragment extends PayFragment implements TextWatcher, ExtraSaleView.OnExtCheckListener {
    /**
     * Request code for WebPayActivity, which payByWap starts; it is also put in the launch bundle
     * under "from". onActivityResult matches it together with RESULT_OK, closes the wap prompt
     * dialog and runs the after-pay query.
     */
    public static final int REQUEST_CODE_TTS_WEB_PAY = 274;
    /**
     * onActivityResult matches this code with RESULT_OK; when the returned "simple_pwd_success"
     * extra is 1, pay info is reloaded through GET_PAYINFO.
     */
    public static final int REQUEST_CODE_FOR_FIND_SIMPSW = 278;
    /**
     * Log tag used when launching the Alipay plugin throws.
     */
    public static final String TAG = "SelectPayFragment";
    //支付按钮
    public static final String STR_PAY = "立即支付";
    //担保按钮
    public static final String STR_GUARANTEE = "立即担保";
    //下一步按钮
    public static final String STR_NEXT = "下一步";

    /**
     * Used when the title-bar login item starts the login flow; the result's "jsonData" extra is
     * parsed as a GetPayInfoResult and replaces the current pay info.
     */
    private static final int REQUEST_CODE_FOR_PAYTYPE_LIST = 276;

    /**
     * Sliding panel around the pay area; the scroll listeners read isCollapsed from it, and
     * initSlidingLayout sets its panel height from slidingHeader.
     */
    private QSlidingUpPanelLayout slidingLayout;
    /**
     * Holds the business-info view added in onActivityCreated; its scrolling is off at start and
     * turns on only while the panel is collapsed.
     */
    private QScrollview scDetail;
    /**
     * Scroll view of the payment list; it is forced back to the top while the panel is collapsed
     * or sliding.
     */
    private ObserverScrollView sc;
    private LinearLayout llDrag;
    private TextView btnFromDrag;

    /**
     * Business head view from the pay controller; initSlidingLayout uses its measured height as
     * the panel height.
     */
    private View slidingHeader;

    private LinearLayout llAccountView;
    /**
     * Shows the account phone; refreshPayView sets it from both the balance type and the coupon
     * type, so whichever of them comes later in payTypeList sets the final text.
     */
    private AccountView accountView;
    /**
     * Container for PayOnOffView items (balance and coupon toggles); whether it has children
     * decides if llAccountView is shown.
     */
    private LinearLayout llAccountPayView;
    /**
     * Container for PayExpandableView items; its first child becomes the default choice when
     * nothing is checked.
     */
    private LinearLayout llPayView;

    //支持支付详情
    private TextView tvPayPriceTip;
    /**
     * Amount in the ordinary pay bar; it is hidden when nothing remains to pay.
     */
    private TextView txTotalPrice;
    //支付倒计时
    private TextView tvRemainTime;
    //支付(使用优惠券 、余额、快钱)
    private LinearLayout llPayBottomLeft;

    /**
     * Prompt shown while a wap payment is open; it is dismissed when WebPayActivity returns
     * RESULT_OK.
     */
    private AlertDialog wapPayDialog;
    //paypal
    private LinearLayout llPaypalBottomLeft;
    private TextView tvPayPalPrice;
    private TextView tvSerivicePrice;
    private TextView tvApproximateDollar;
    //担保
    private LinearLayout llGuaranteeBottomLeft;
    /**
     * Guarantee bar amount, filled from the GUARANTEE price.
     */
    private TextView tvGuaranteePrice;
    /**
     * Shown only when guarantee content or a guarantee rule text exists.
     */
    private TextView tvGuaranteeRule;

    /**
     * Action bar; its measured height becomes the bottom margin of the three detail overlays.
     */
    private View llActions;
    private TextView tvPayTitle;
    private Button btnPay;
    /**
     * Title-bar login entry; it is visible only while no valid user is logged in, and it is hidden
     * after a successful login result.
     */
    private TitleBarItem loginItem;

    /**
     * The three arrow icons and detail overlays below are paired with their bottom bars in
     * initDetailView, so tapping a bar toggles its overlay.
     */
    private ImageView ivPayComBineTriIcon;
    private ImageView ivGuaranteeTriIcon;
    private ImageView ivPayPalTriIcon;
    private ComBinePayDetailView comBinePayDetailView;
    private GuaranteeDetailView guaranteeDetailView;
    private PayPalDetailView payPalDetailView;

    //附加产品区域
    private LinearLayout llSalesArea;

    /**
     * Set by the global layout listener in doKeyBoardVisibleCallBack; while true, extra-sale
     * results are cached rather than drawn.
     */
    private boolean isKeyBoardVisble = false;
    /**
     * Marks extra-sale results that arrived while the keyboard was open; the layout listener draws
     * them and clears the flag once the keyboard closes.
     */
    private boolean isExtraOrderCache = false;

    /**
     * WeChat API handle created in onCreate; its supported API level is checked both before WeChat
     * methods are listed and again before paying with one.
     */
    private IWXAPI api;

    /**
     * Written by doPrePayValidation for pay types 5 and 12 and read later by doPay, so doPay picks
     * plugin or wap according to the most recent pre-pay validation.
     */
    private boolean isSupportAlipayPlugin;

    //从接口里面返回到密钥
    private String rsaAlipayPublic;
    /**
     * Card-BIN data kept when the lookup returns wap pay info; doPrePayValidation for types 1 and
     * 6 replaces pay type, vendor, bank and card number with these values.
     */
    private CardBinResult.CardBinData cardBinData;

    //支付宝插件支付结果回调
    private final Handler alipayHandler = new Handler() {
        // Receives the Alipay plugin result; doPay passes this handler with message id 1, so any
        // other message is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            try {
                // The message object is read as the plugin's result string and checked against the
                // public key that doPay stored from the pre-pay response.
                ResultChecker resultChecker = new ResultChecker((String) msg.obj);
                resultChecker.checkPayResult(rsaAlipayPublic);
                // Status 1 leads to the success path, status 2 to a cancel notice, and any other
                // status to a failure notice; an exception anywhere in the check shows nothing.
                if (resultChecker.status == 1) {
                    doPaySuccess();
                } else if (resultChecker.status == 2) {
                    qShowAlertMessage(getString(R.string.pub_pay_notice), "支付取消,请重新支付");
                } else {
                    qShowAlertMessage(getString(R.string.pub_pay_notice), "支付失败,请重新支付");
                }
            } catch (Exception e) {
                // ignore
            }
        }
    };

    /**
     * Binds every view field from the inflated layout, so it must run after the fragment view
     * exists; all later methods use these fields without null checks.
     */
    @Override
    protected void initViewById() {

        slidingLayout = (QSlidingUpPanelLayout) getView().findViewById(R.id.pub_pay_sliding_layout);
        scDetail = (QScrollview) getView().findViewById(R.id.pub_pay_sc_detail);
        sc = (ObserverScrollView) getView().findViewById(R.id.pub_pay_sc);

        llDrag = (LinearLayout) getView().findViewById(R.id.pub_pay_llDrag);
        btnFromDrag = (TextView) getView().findViewById(R.id.pub_pay_btnFromDrag);

        llAccountView = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_account_view);
        accountView = (AccountView) getView().findViewById(R.id.pub_pay_accountView);
        llAccountPayView = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_account_pay_view);
        llPayView = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_pay_view);

        //立即支付
        llPayBottomLeft = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_pay_bottom_left);
        tvPayPriceTip = (TextView) getView().findViewById(R.id.pub_pay_tvPayPriceTip);
        txTotalPrice = (TextView) getView().findViewById(R.id.pub_pay_txTotalPrice);
        //倒计时
        tvRemainTime = (TextView) getView().findViewById(R.id.pub_pay_tv_remain_time);


        //paypal
        llPaypalBottomLeft = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_paypal_bottom_left);
        tvPayPalPrice = (TextView) getView().findViewById(R.id.pub_pay_tvPayPalPrice);
        //手续费
        tvSerivicePrice = (TextView) getView().findViewById(R.id.pub_pay_tvSerivicePrice);
        tvApproximateDollar = (TextView) getView().findViewById(R.id.pub_pay_tvApproximateDollar);

        //立即担保
        llGuaranteeBottomLeft = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_guarantee_bottom_left);
        tvGuaranteePrice = (TextView) getView().findViewById(R.id.pub_pay_tv_guarantee_price);
        tvGuaranteeRule = (TextView) getView().findViewById(R.id.pub_pay_tv_guarantee_rule);


        llActions = getView().findViewById(R.id.pub_pay_ll_actions);
        tvPayTitle = (TextView) getView().findViewById(R.id.pub_pay_tv_pay_title);

        btnPay = (Button) getView().findViewById(R.id.pub_pay_btn_pay);

        ivPayComBineTriIcon = (ImageView) getView().findViewById(R.id.pub_pay_ivPayComBineTriIcon);
        ivGuaranteeTriIcon = (ImageView) getView().findViewById(R.id.pub_pay_ivGuaranteeTriIcon);
        ivPayPalTriIcon = (ImageView) getView().findViewById(R.id.pub_pay_ivPayPalTriIcon);
        comBinePayDetailView = (ComBinePayDetailView) getView().findViewById(R.id.pub_pay_combine_paydetailview);
        guaranteeDetailView = (GuaranteeDetailView) getView().findViewById(R.id.pub_pay_guarantee_detailview);
        payPalDetailView = (PayPalDetailView) getView().findViewById(R.id.pub_pay_paypal_detailview);

        llSalesArea = (LinearLayout) getView().findViewById(R.id.pub_pay_llSalesArea);
    }

    /**
     * Creates and registers the WeChat API handle with the app id, and registers this fragment
     * with the activity's current simple-password manager so onSimplePswInvalid is called back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(getContext(), WeChatUtils.getWechatAppID());
        api.registerApp(WeChatUtils.getWechatAppID());

        // refreshPayInfo replaces this manager and registers the fragment again, because the
        // listener belongs to the old manager instance.
        mActivity.simplePswManager.addSimplePswInvalidListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the select-pay layout inside the base class's title-bar wrapper.
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_select_pay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set-up order matters: the login item and title first, then the business views, panel and
        // overlays, and then refreshPayView, which builds the selector and collection that the
        // click, countdown and keyboard steps rely on.
        initLoginItem();

        // The pay controller supplies the business views in a map keyed by fixed names.
        Map<String, View> businessInfoViewMap = mActivity.payController.businessInfoView();
        View businessInfoView = businessInfoViewMap.get("business_info_view");
        View businessInfoHeadView = businessInfoViewMap.get("business_info_head_view");

        // Both views are required; without them the detail area and the panel height cannot be
        // set, so the host activity is closed and set-up stops here.
        if (businessInfoView == null || businessInfoHeadView == null) {
            getActivity().finish();
            return;
        }

        // The business-info view becomes the detail content; its scrolling stays off until the
        // panel collapses.
        scDetail.addView(businessInfoView);//添加头部
        scDetail.setScroll(false);
        slidingHeader = businessInfoHeadView;

        // When the controller asks for an always-expanded pay area, no slide listener is installed
        // and the panel height is never measured.
        if (!mActivity.payController.alwaysExpandPayArea()) {
            initSlidingLayout();
        } else {
            slidingLayout.setAlwaysExpanded(true);
        }

        initDetailView();
        // Passing true reuses extra-sale items already cached on payThrough instead of fetching
        // them again.
        refreshPayView(true);

        btnPay.setOnClickListener(new QOnClickListener(this));

        // While the panel is collapsed the pay list is pinned to the top, so only the detail area
        // scrolls.
        sc.setOnScrollListener(new ObserverScrollView.onScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (slidingLayout.isCollapsed()) {
                    sc.smoothScrollTo(0, 0);
                }
            }
        });

        startCountDownTimer();
        showTopTip();
        doKeyBoardVisibleCallBack();
    }

    //判断是否有软键盘弹出 获得当前窗口的高度
    private void doKeyBoardVisibleCallBack() {
        // Resets both flags, then installs a layout listener that stays registered and runs on
        // every layout pass.
        isKeyBoardVisble = false;
        isExtraOrderCache = false;
        final View sFragmentRootView = mActivity.findViewById(R.id.pub_pay_layout_selectpayfragment);
        sFragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Treats the keyboard as open when the fragment root is shorter than the window by
                // more than a quarter of the window height. Example: window 1920 px gives a 480 px
                // threshold; a 1200 px fragment means a 720 px gap, so open; an 1800 px fragment
                // means a 120 px gap, so closed.
                int screenHeight = sFragmentRootView.getRootView().getHeight();
                int keyBoardViewMinHeight = screenHeight / 4;
                int heightDiff = screenHeight - sFragmentRootView.getHeight();
                if (heightDiff > keyBoardViewMinHeight) {
                    isKeyBoardVisble = true;
                } else {
                    isKeyBoardVisble = false;
                    // Extra-sale results that arrived while the keyboard was open are drawn now
                    // from the list stored on payThrough, and the flag is cleared so they are
                    // drawn only once.
                    if (isExtraOrderCache) {
                        initExtraSaleView(getPayInfo().payThrough.cExtraOrderInfos);
                        isExtraOrderCache = false;
                    }

                }

            }
        });

    }

    /**
     * Requests extra-sale offers for this order; the reply comes back in onMsgSearchComplete under
     * GET_EXTRA_SALE, or in onNetError on failure.
     */
    private void requestExtraSaleInfo() {
        ExtraSaleParam extraSaleParam = new ExtraSaleParam();
        extraSaleParam.busiOrderNo = getCommonInfo().qOrderId;
        // The offer request uses the order price, not the remaining amount to pay.
        extraSaleParam.busiOrderAmount = getStringPrice(PriceType.ORDER);
        extraSaleParam.domain = getPayInfo().domain;
        extraSaleParam.wrapperId = getCommonInfo().wrapperid;
        // User id and user name are sent only when UCUtils reports a valid login; otherwise both
        // are null.
        extraSaleParam.userId = UCUtils.getInstance().userValidate() ? UCUtils.getInstance().getUserid() : null;
        extraSaleParam.syscode = getCommonInfo().syscode;
        extraSaleParam.userName = UCUtils.getInstance().userValidate() ? UCUtils.getInstance().getUsername() : null;
        extraSaleParam.mobileNo = getCommonInfo().mobile;
        NetworkParam networkParam = Request.getRequest(extraSaleParam, PayServiceMap.GET_EXTRA_SALE);
        // The target URL is the mall booking URL; refreshPayView only calls this method after
        // checking that the URL and the objects leading to it are present.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, getPayInfo().payThrough.qmpMall.reqURL.bookingURL, false);
        Request.startRequest(taskCallback, networkParam);
    }

    /**
     * Rebuilds the extra-sale area from scratch; a null or empty list hides it.
     */
    private void initExtraSaleView(List<ExtraOrderInfo> extraOrderInfos) {
        llSalesArea.removeAllViews();
        if (ArrayUtils.isEmpty(extraOrderInfos)) {
            ViewUtils.setOrGone(llSalesArea, false);
        } else {
            int size = extraOrderInfos.size();
            for (int i = 0; i < size; i++) {
                ExtraOrderInfo extraOrderInfo = extraOrderInfos.get(i);
                // Stores each item's position so onChecked can find the item again by index in
                // payThrough.cExtraOrderInfos; the list drawn here must be that same list.
                extraOrderInfo.index = i;
                ExtraSaleView extraSaleView = new ExtraSaleView(getContext(), extraOrderInfo);
                extraSaleView.setOnExtCheckListener(this);
                // Only the last item shows the trailing space view.
                extraSaleView.showSpaceView(i == size - 1);
                llSalesArea.addView(extraSaleView);
            }
            // Selected extras change the amounts, so prices and the bottom bar are recomputed once
            // all items are added.
            performClickAction(null);
            ViewUtils.setOrGone(llSalesArea, llSalesArea.getChildCount() > 0);
        }
    }

    @Override
    public void onChecked(int index, boolean checked) {
        if (!ArrayUtils.isEmpty(getPayInfo().payThrough.cExtraOrderInfos)) {
            ExtraOrderInfo extraOrderInfo = getPayInfo().payThrough.cExtraOrderInfos.get(index);
            if (extraOrderInfo != null) {
                extraOrderInfo.selected = checked;
            }
            performClickAction(null);
        }
    }

    /**
     * Created at most once per fragment; later calls to startCountDownTimer leave a running timer
     * alone.
     */
    private CountDownTimerWrapper countDownTimer;

    private void startCountDownTimer() {

        // A countdown of zero or less hides the remaining-time line.
        if (getPayInfo().payThrough.orderCountdown > 0) {
            // Shows the last stored description first, so earlier text stays visible until it is
            // refreshed.
            tvRemainTime.setText(Html.fromHtml(TextUtils.isEmpty(getPayInfo().payThrough.cRemainTimeDescription) ? "" : getPayInfo().payThrough.cRemainTimeDescription));
            tvRemainTime.setVisibility(!(TextUtils.isEmpty(getPayInfo().payThrough.cRemainTimeDescription)) ? View.VISIBLE : View.GONE);
            // Attribute "0" shows a whole-minute figure only. Example: a countdown of 900 seconds
            // shows 15, and 119 seconds shows 1, because of integer division.
            if ("0".equals(getPayInfo().payThrough.orderCountdownAttribute)) {//分钟
                refreshRemainTime(String.valueOf(getPayInfo().payThrough.orderCountdown / 60) + "分");
            } else if ("1".equals(getPayInfo().payThrough.orderCountdownAttribute)) {
                // Attribute "1" counts down live; cStopTimeMills is compared with
                // SystemClock.elapsedRealtime, so it must be on that clock.
                long remainTimeMills = getPayInfo().payThrough.cStopTimeMills - SystemClock.elapsedRealtime();
                if (countDownTimer == null) {
                    // An expired stop time is clamped to 1 ms so the timer finishes at once and
                    // hides the line; ticks come every 1000 ms. Example: a stop time 125000 ms
                    // ahead gives about 125 ticks.
                    countDownTimer = new CountDownTimerWrapper(2, remainTimeMills <= 0 ? 1 : remainTimeMills, 1000) {
                        @Override
                        public void onTick(String timeUntilFinished) {
                            refreshRemainTime(timeUntilFinished);
                        }

                        @Override
                        public void onFinish(String timeUntilFinished) {
                            // Shows the final text and then hides the line, because a null value
                            // hides it.
                            refreshRemainTime(timeUntilFinished);
                            refreshRemainTime(null);
                        }
                    };
                    countDownTimer.start();
                } else {
                    // With a timer already running, a second call only hides the line if the stop
                    // time has already passed.
                    if (remainTimeMills <= 0) {
                        refreshRemainTime(null);
                    }
                }
            } else {
                // Any other attribute value hides the line.
                refreshRemainTime(null);
            }
        } else {
            refreshRemainTime(null);
        }

    }

    private void showTopTip() {
        // The tip dialog appears at most once for each PayInfo object; the flag is set even when
        // the tip is empty, so an empty tip also counts as done.
        if (!getPayInfo().payThrough.cTopTipDisplayDone) {
            if (!TextUtils.isEmpty(getPayInfo().payThrough.topTip)) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                        .setMessage(getPayInfo().payThrough.topTip)
                        .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
            PayUtils.setTopTipDisplayDone(getPayInfo(), true);
        }
    }

    private void initDetailView() {
        // A one-shot layout listener: once the action bar has a height, each overlay gets that
        // height as its bottom margin so it ends above the bar. The listener removes itself on the
        // first pass.
        llActions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                llActions.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int actionHeight = llActions.getHeight();

                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) guaranteeDetailView.getLayoutParams();
                params.setMargins(0, 0, 0, actionHeight);
                guaranteeDetailView.setLayoutParams(params);

                FrameLayout.LayoutParams paypalParams =
                        (FrameLayout.LayoutParams) payPalDetailView.getLayoutParams();
                paypalParams.setMargins(0, 0, 0, actionHeight);
                payPalDetailView.setLayoutParams(paypalParams);

                FrameLayout.LayoutParams combineParams =
                        (FrameLayout.LayoutParams) comBinePayDetailView.getLayoutParams();
                combineParams.setMargins(0, 0, 0, actionHeight);
                comBinePayDetailView.setLayoutParams(combineParams);

            }
        });

        // Each overlay is paired with the bottom-left bar that toggles it, the arrow icon to turn,
        // and the sliding layout.
        comBinePayDetailView.setClickView(llPayBottomLeft, ivPayComBineTriIcon, slidingLayout);
        guaranteeDetailView.setClickView(llGuaranteeBottomLeft, ivGuaranteeTriIcon, slidingLayout);
        payPalDetailView.setClickView(llPaypalBottomLeft, ivPayPalTriIcon, slidingLayout);
    }

    private void initSlidingLayout() {
        // Lets the panel slide down; the listener below keeps the label, the arrow and the detail
        // scrolling in step with the panel state.
        slidingLayout.setCanSlideDown(true);
        slidingLayout.setPanelSlideListener(new QSlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelCollapsed(View panel) {
                super.onPanelCollapsed(panel);
                // Collapsed panel: the arrow points up and the detail area may scroll.
                btnFromDrag.setText("上滑收起");
                btnFromDrag.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.pub_pay_train_arrow_up_bg,
                        0);

                scDetail.setScroll(true);
            }

            @Override
            public void onPanelAnchored(View panel) {
                super.onPanelAnchored(panel);
                // Anchored panel: the arrow points down and the detail area is locked.
                btnFromDrag.setText("下滑展开");
                btnFromDrag.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.pub_pay_train_arrow_down_bg,
                        0);

                scDetail.setScroll(false);
            }

            @Override
            public void onPanelSlide(QSlidingUpPanelLayout.SlideState state, float offset) {
                super.onPanelSlide(state, offset);
                // Every slide step resets the pay list to the top; when a collapsed panel moves
                // toward anchored, the detail area is also scrolled back to the top.
                sc.smoothScrollTo(0, 0);
                if (slidingLayout.isCollapsed() && state == QSlidingUpPanelLayout.SlideState.ANCHORED) {
                    scDetail.smoothScrollTo(0, 0);
                }
            }
        });

        if (slidingHeader != null) {
            ViewTreeObserver vto = slidingHeader.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The panel height is set to the measured header height on the first layout
                    // pass, and the listener then removes itself.
                    slidingLayout.setPanelHeight(slidingHeader.getMeasuredHeight());
                    QLog.e("height", "" + slidingHeader.getMeasuredHeight());
                    slidingHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }


    private void initLoginItem() {
        loginItem = new TitleBarItem(getActivity());
        // The title-bar item opens login; onClick tells it apart from the pay button by identity.
        loginItem.setTextTypeItem(R.string.pub_pay_uc_login);
        loginItem.setOnClickListener(new QOnClickListener(this));
        setTitleBar("收银台", true, loginItem);
        // Logged-in users do not see the login item.
        if (UCUtils.getInstance().userValidate()) {
            loginItem.setVisibility(View.GONE);
        } else {
            loginItem.setVisibility(View.VISIBLE);
        }
    }

    private void refreshRemainTime(String timeUntilFinished) {
        // Fills the stored template with the time text and a word that depends on whether this is
        // a guarantee cashier. The result is stored in cRemainTimeDescription so that a later
        // startCountDownTimer call shows it straight away.
        if (!TextUtils.isEmpty(timeUntilFinished)) {
            getPayInfo().payThrough.cRemainTimeDescription = String.format(getPayInfo().payThrough.cRemainTimeTemplate, timeUntilFinished, PayUtils.isGuaranteeCashier(getPayInfo()) ? "担保" : "支付");
            tvRemainTime.setText(Html.fromHtml(getPayInfo().payThrough.cRemainTimeDescription));
            // Even with text present, the line is shown only while orderCountdown is positive.
            tvRemainTime.setVisibility(getPayInfo().payThrough.orderCountdown > 0 ? View.VISIBLE : View.GONE);
        } else {
            // A null or empty value always hides the line.
            tvRemainTime.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every payment view from the current PayInfo. copyExtraSale decides whether cached
     * extra-sale items are reused or fetched again.
     */
    private void refreshPayView(boolean copyExtraSale) {

        // Old views are found before the containers are cleared, so the user's card, balance and
        // coupon input can be copied into the new views; if a container holds several of a type,
        // the last one found is used.
        BankCardPayView oldBankCardPayView = null;
        CommonCardPayView oldCommonCardPayView = null;
        BalancePayOnOffView oldBalancePayOnOffView = null;
        CouponPayOnOffView oldCouponPayOnOffView = null;

        for (int i = 0; i < llPayView.getChildCount(); i++) {
            View item = llPayView.getChildAt(i);

            if (item instanceof BankCardPayView) {
                oldBankCardPayView = (BankCardPayView) item;
            }
            if (item instanceof CommonCardPayView) {
                oldCommonCardPayView = (CommonCardPayView) item;
            }
        }

        for (int i = 0; i < llAccountPayView.getChildCount(); i++) {
            View item = llAccountPayView.getChildAt(i);
            if (item instanceof BalancePayOnOffView) {//余额
                oldBalancePayOnOffView = (BalancePayOnOffView) item;
            }
            if (item instanceof CouponPayOnOffView) {//优惠券
                oldCouponPayOnOffView = (CouponPayOnOffView) item;
            }

        }

        // 微信版本判断
        if (api == null || api.getWXAppSupportAPI() < 570425345) {
            getPayInfo().removePayType(8);
            getPayInfo().removePayType(13);
        }

        //分别初始化勾选器、计算器、支付控件集合
        setPaySelector(new PaySelector(this));
        setCalculator(new PayCalculator(getPayInfo()));
        setViewCollection(new ViewCollection(this));

        // Both containers are emptied only after the old views have been captured above.
        llAccountPayView.removeAllViews();
        llPayView.removeAllViews();
        //根据后台传过来的info生成不同的item或者button
        for (int i = 0; i < getPayInfo().payTypeList.size(); i++) {
            BasePayView payView;
            PayInfo.PayTypeInfo payTypeInfo = getPayInfo().payTypeList.get(i);
            // Maps each type to a view: 1 and 6 bank card, 3 and 7 saved card, 4 balance toggle, 5
            // and 12 Alipay, 8 and 13 WeChat, 9 PayPal, 10 coupon toggle. Any other type builds no
            // view and is skipped.
            switch (payTypeInfo.type) {
                case 1:
                case 6:
                    payView = new BankCardPayView(this, (PayInfo.BankCardPayTypeInfo) payTypeInfo);
                    if (oldBankCardPayView != null) {
                        // Copies the state of the previous bank-card view into the new one.
                        payView.copy(oldBankCardPayView);
                    }
                    break;
                case 3:
                case 7:
                    CommonCardPayView commonCardPayView = new CommonCardPayView(this, (PayInfo.CommonCardPayTypeInfo) payTypeInfo);
                    payView = commonCardPayView;
                    if (oldCommonCardPayView != null)
                        payView.copy(oldCommonCardPayView);
                    break;
                case 4:
                    payView = new BalancePayOnOffView(this, (AccountBalancePayTypeInfo) payTypeInfo);
                    // The balance type also sets the account header text; a coupon type later in
                    // the list overwrites it.
                    accountView.setData("当前账户　" +((AccountBalancePayTypeInfo) payTypeInfo).accountPhone);
                    if (oldBalancePayOnOffView != null) {
                        payView.copy(oldBalancePayOnOffView);
                    }
                    break;
                case 5:
                case 12:
                    payView = new AlipayPayView(this, 0, payTypeInfo);
                    break;
                case 8:
                case 13:
                    payView = new WeChatPayView(this, 0, payTypeInfo);
                    break;
                case 9:
                    payView = new PayPalPayView(this, (PayInfo.PayPalPayTypeInfo) payTypeInfo);
                    break;
                case 10:
                    payView = new CouponPayOnOffView(this, payTypeInfo);
                    accountView.setData("当前账户　" +((PayInfo.CouponPayTypeInfo) payTypeInfo).accountPhone);
                    if (oldCouponPayOnOffView != null) {
                        payView.copy(oldCouponPayOnOffView);
                    }
                    break;
                default:
                    payView = null;
                    break;
            }
            // Each built view is padded by 10 dp and always added to the view collection; on/off
            // views go to the account area, and expandable views go to the list with a click
            // handler.
            if (payView != null) {
                payView.setPadding(BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10), 0);
                if (payView instanceof PayOnOffView) {
                    llAccountPayView.addView(payView);
                }
                if (payView instanceof PayExpandableView) {
                    llPayView.addView(payView);
                    payView.groupView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The click counts only when the clicked group view's direct parent is
                            // a BasePayView; that parent's PayTypeInfo is passed to
                            // performClickAction.
                            ViewParent clickParentView = v.getParent();
                            if (clickParentView instanceof BasePayView) {
                                performClickAction(((BasePayView) clickParentView).getPayTypeInfo());
                            }
                        }
                    });
                }
                getViewCollection().addView(payView);
            }
        }

        // 默认选中
        if (llPayView.getChildCount() > 0 && getPaySelector().getCheckedState() == -1) {
            BasePayView defaultCheckedPayView = (BasePayView) llPayView.getChildAt(0);
            defaultCheckedPayView.getPayTypeInfo().cIsChecked = true;
        }
        // Asks for a new layout of the list after its children were replaced.
        llPayView.requestLayout();

        // The account header is shown only when at least one balance or coupon toggle exists.
        if (llAccountPayView.getChildCount() > 0) {
            llAccountView.setVisibility(View.VISIBLE);
        } else {
            llAccountView.setVisibility(View.GONE);
        }

        // Recomputes the selection, the title and the bottom bar for the rebuilt views.
        performClickAction(null);

        llSalesArea.removeAllViews();
        // Reuses cached extras only when asked to and when the cache is non-empty. Otherwise the
        // cache is cleared, and a fetch happens only when the mall booking URL is present; the
        // GET_PAYINFO and login paths pass false and always refetch.
        if (copyExtraSale && !ArrayUtils.isEmpty(getPayInfo().payThrough.cExtraOrderInfos)) {
            initExtraSaleView(getPayInfo().payThrough.cExtraOrderInfos);
        } else {
            getPayInfo().payThrough.cExtraOrderInfos = null;
            if (getPayInfo().payThrough.qmpMall != null &&
                    getPayInfo().payThrough.qmpMall.reqURL != null &&
                    !TextUtils.isEmpty(getPayInfo().payThrough.qmpMall.reqURL.bookingURL)) {
                requestExtraSaleInfo();
            }
        }

    }

    /**
     * Central refresh after any selection change: it closes the keyboard, lets the selector apply
     * the clicked type (null only re-evaluates), then updates the title and the bottom bar in that
     * order.
     */
    public void performClickAction(PayInfo.PayTypeInfo payTypeInfo) {
        mActivity.hideSoftInput();
        getPaySelector().performClickAction(payTypeInfo);

        refreshMiddleView();
        refreshBottomView();
    }

    /**
     * Sets the list title: its background depends on whether the account area is visible, and its
     * text depends on whether this is a guarantee cashier. Account usage then overrides the text
     * below.
     */
    private void refreshMiddleView() {
        if (llAccountView.getVisibility() == View.VISIBLE) {
            tvPayTitle.setBackgroundColor(Color.parseColor("#F2F8FB"));
        } else {
            tvPayTitle.setBackgroundResource(R.drawable.pub_pay_round_body_bg);
        }
        final int paddingWidth = BitmapHelper.dip2px(10);
        tvPayTitle.setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);

        tvPayTitle.setVisibility(View.VISIBLE);
        if (PayUtils.isGuaranteeCashier(getPayInfo())) {
            tvPayTitle.setText("请选择担保方式");
        } else {
            tvPayTitle.setText("请选择支付方式");
        }

        PayCalculator.PriceHolder priceHolder = getCalculator().getPriceHolder();
        // The price holder's strings are parsed with BigDecimal, which throws on null or
        // non-numeric text, so the calculator must always fill all three.
        double usedCouponAmount = new BigDecimal(priceHolder.usedCouponPrice).doubleValue();
        double usedBalanceAmount = new BigDecimal(priceHolder.usedBalancePrice).doubleValue();
        double remainPayAmount = new BigDecimal(priceHolder.remainPayPrice).doubleValue();
        double accountAmount = usedCouponAmount + usedBalanceAmount;
        // Applies only when coupon plus balance is above zero. Example: coupon 20, balance 0,
        // remaining 80 shows the remaining 80; coupon 20, balance 80, remaining 0 shows the tip;
        // coupon 100, balance 0, remaining 0 hides the title.
        if (accountAmount > 0) {
            if (remainPayAmount != 0) {
                tvPayTitle.setText("还需支付" + BusinessUtils.formatDouble2String(priceHolder.remainPayPrice) + "元，请选择");
            } else if (usedCouponAmount != 0 && usedBalanceAmount != 0) {
                tvPayTitle.setText("温馨提示：本次交易将优先使用红包金额");
            } else {
                tvPayTitle.setVisibility(View.GONE);
            }
        }
    }

    private void refreshBottomView() {
        // The button is enabled from the lenient payValidate check; onClick repeats the stricter
        // payStrictValidate before sending anything.
        btnPay.setEnabled(getViewCollection().payValidate());
        int checkState = getPaySelector().getCheckedState();

        // State 1 means one method is checked: 1 shows the pay bar with STR_NEXT; 3, 5 and 8 show
        // the plain pay bar; 4 and 10 show the account pay bar; 9 shows the PayPal bar; 6 shows
        // the guarantee bar with STR_NEXT; 7, 12 and 13 show the guarantee bar with STR_GUARANTEE.
        if (checkState == 1) {
            PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
            switch (payTypeInfo.type) {
                case 1:
                    refreshBottomBarLeftViewForPay(false, STR_NEXT);
                    break;
                case 3:
                    refreshBottomBarLeftViewForPay(false, STR_PAY);
                    break;
                case 4:
                    refreshBottomBarLeftViewForPay(true, STR_PAY);
                    break;
                case 10:
                    refreshBottomBarLeftViewForPay(true, STR_PAY);
                    break;
                case 5:
                    refreshBottomBarLeftViewForPay(false, STR_PAY);
                    break;
                case 8:
                    refreshBottomBarLeftViewForPay(false, STR_PAY);
                    break;
                case 9:
                    refreshBottomBarLeftViewForPayPalPay(STR_PAY);
                    break;
                case 6:
                    refreshBottomBarLeftViewForGuarantee(payTypeInfo, STR_NEXT);
                    break;
                case 7:
                case 12:
                case 13:
                    refreshBottomBarLeftViewForGuarantee(payTypeInfo, STR_GUARANTEE);
                    break;
                default:

                    break;
            }
        } else if (checkState == -1) {
            //获取默认担保类型
            if (PayUtils.isGuaranteeCashier(getPayInfo())) {
                refreshBottomBarLeftViewForGuarantee(null, STR_GUARANTEE);
            } else {
                refreshBottomBarLeftViewForPay(false, STR_PAY);
            }
        } else {
            if (getPaySelector().isPayTypeChecked(1)) {
                refreshBottomBarLeftViewForPay(true, STR_NEXT);
            } else {
                refreshBottomBarLeftViewForPay(true, STR_PAY);
            }
        }
        // Runs last, after the label has been chosen, and hands the button to the base class's
        // setBtn2Next.
        setBtn2Next(btnPay);

    }

    private void refreshBottomBarLeftViewForGuarantee(PayInfo.PayTypeInfo payTypeInfo, String btnStr) {
        // Shows only the guarantee bar, with the GUARANTEE price and the given button label.
        llPayBottomLeft.setVisibility(View.GONE);
        llPaypalBottomLeft.setVisibility(View.GONE);

        llGuaranteeBottomLeft.setVisibility(View.VISIBLE);
        btnPay.setText(btnStr);
        tvGuaranteePrice.setText(getStringPrice(PriceType.GUARANTEE));

        String guaranteeContent = "";

        // Guarantee text comes from danbaoContent: the nocard entry for types 6 and 7, the plugin
        // entry for 12 and 13. The try blocks leave the text empty when payThrough or
        // danbaoContent is missing.
        if (payTypeInfo != null) {
            switch (payTypeInfo.type) {
                case 6:
                case 7:
                    try {
                        guaranteeContent = getPayInfo().payThrough.danbaoContent.nocard;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                case 13:
                    try {
                        guaranteeContent = getPayInfo().payThrough.danbaoContent.plugin;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:

                    break;
            }
        }

        String guaranteeRule = getCommonInfo().guaranteeRule;

        // With neither content nor rule, the rule link is hidden and the overlay is disabled with
        // empty text.
        if (TextUtils.isEmpty(guaranteeContent) && TextUtils.isEmpty(guaranteeRule)) {
            tvGuaranteeRule.setVisibility(View.GONE);
            guaranteeDetailView.setViewGuaranteeSupport(false);
            guaranteeDetailView.setGuaranteeDetails("");
        } else {
            tvGuaranteeRule.setVisibility(View.VISIBLE);
            guaranteeDetailView.setViewGuaranteeSupport(true);
            // Joins the parts. Example: content "A" and rule "B" give a full-width-space indent,
            // "A", a blank line, then "B"; with only rule "B" the text is just "B".
            String guaranteeDetails = "";
            if (!TextUtils.isEmpty(guaranteeContent)) {
                guaranteeDetails = "　　" + guaranteeContent + "\n\n";
            }
            if (!TextUtils.isEmpty(guaranteeRule)) {
                guaranteeDetails += guaranteeRule;
            }
            guaranteeDetailView.setGuaranteeDetails(guaranteeDetails);
        }
    }

    private void refreshBottomBarLeftViewForPay(boolean isAccountPay, String btnStr) {
        // Shows only the ordinary pay bar, with a currency prefix and the total visible by
        // default.
        llGuaranteeBottomLeft.setVisibility(View.GONE);
        llPaypalBottomLeft.setVisibility(View.GONE);

        llPayBottomLeft.setVisibility(View.VISIBLE);
        btnPay.setText(btnStr);
        tvPayPriceTip.setText("¥");
        txTotalPrice.setVisibility(View.VISIBLE);

        double orderPrice = getDoublePrice(PriceType.ORDER);
        boolean isExtraOrderSelected = ExtSaleUtils.isExtraOrderInfoSelected(getPayInfo());
        // A non-null fee info means a service fee applies, which on its own is enough to show the
        // breakdown.
        OrderExtraInfo.PayUserFeeInfo payUserFeeInfo = getAliPayFeeInfo();
        boolean hasFee = payUserFeeInfo != null;
        // Only a plain single payment, with no account funds, no selected extras and no fee, shows
        // the bare order price and disables the breakdown overlay.
        if (!isAccountPay && !isExtraOrderSelected && !hasFee) {
            comBinePayDetailView.setComBinePaySupport(false);
            txTotalPrice.setText(BusinessUtils.getBigDecimalStr(orderPrice));
        } else {
            comBinePayDetailView.setComBinePaySupport(true);
            PayCalculator.PriceHolder priceHolder = getCalculator().getPriceHolder();
            // Balance and coupon show as negative strings, or as empty strings when zero. Example:
            // order 100, balance 30, coupon 0 gives "-30", "" and remaining 70.
            String usedBlancePrice = BusinessUtils.parseDouble(priceHolder.usedBalancePrice) == 0 ? "" : "-" + priceHolder.usedBalancePrice;
            String usedCouponPrice = BusinessUtils.parseDouble(priceHolder.usedCouponPrice) == 0 ? "" : "-" + priceHolder.usedCouponPrice;
            String remainPayPrice = priceHolder.remainPayPrice;
            ComBinePayDetailView.PriceDetailParam detailParam = new ComBinePayDetailView.PriceDetailParam();
            detailParam.price = BusinessUtils.getBigDecimalStr(orderPrice);
            detailParam.blance = usedBlancePrice;
            detailParam.coupon = usedCouponPrice;
            detailParam.pay = remainPayPrice;
            detailParam.amountRules = ExtSaleUtils.getSelectedExtAmountRule(getPayInfo());
            if (payUserFeeInfo != null) {
                // The fee rate is turned into a percentage for the title. Example: a rate of
                // "0.006" becomes 0.6.
                String feeRate = BusinessUtils.formatDouble2String(BusinessUtils.parseDouble(payUserFeeInfo.userFeeRate) * 100);
                detailParam.feeTitle = "服务费（x" + feeRate + "%）";
                detailParam.fee = payUserFeeInfo.userFee;
            }
            comBinePayDetailView.setPriceDetails(detailParam);

            // When nothing remains to pay, the prefix becomes a link-like label for the breakdown
            // and the amount is hidden.
            if (BusinessUtils.parseDouble(remainPayPrice) == 0) {
                tvPayPriceTip.setText("查看支付明细");
                txTotalPrice.setVisibility(View.GONE);
            } else {
                txTotalPrice.setText(BusinessUtils.formatDouble2String(remainPayPrice));
            }
        }
    }

    //PayPal
    private void refreshBottomBarLeftViewForPayPalPay(String btnStr) {
        // Shows only the PayPal bar and fills it from the type-9 info's rates; if type 9 is
        // missing or of another class, the texts keep their earlier values.
        btnPay.setText(btnStr);
        llGuaranteeBottomLeft.setVisibility(View.GONE);
        llPayBottomLeft.setVisibility(View.GONE);
        llPaypalBottomLeft.setVisibility(View.VISIBLE);

        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getPayTypeInfo(9);
        if (payTypeInfo != null && payTypeInfo instanceof PayInfo.PayPalPayTypeInfo) {
            PayInfo.PayPalPayTypeInfo payPalPayTypeInfo = (PayInfo.PayPalPayTypeInfo) payTypeInfo;
            // The service charge is both shown as a percent and used as a multiplier on the order
            // price.
            String servicePercent = CalculateUtils.formatPercent(payPalPayTypeInfo.amountcaclInfo.serviceCharge);
            String foreignRate = payPalPayTypeInfo.amountcaclInfo.foreignRate;

            String orderPrice = BusinessUtils.getBigDecimalStr(getDoublePrice(PriceType.ORDER));
            // Service fee = order × charge; pay = order + fee; dollars = pay ÷ foreignRate, each
            // rounded by formatBigDecimal2. Example: order 100.00 at 0.04 gives 4.00, so 104.00 to
            // pay; at a rate of 6.5 that is 16.00 dollars.
            String servicePrice = CalculateUtils.formatBigDecimal2(CalculateUtils.multiply(getDoublePrice(PriceType.ORDER), payPalPayTypeInfo.amountcaclInfo.serviceCharge));
            //支付金额+服务费
            String payPrice = CalculateUtils.formatBigDecimal2(CalculateUtils.add(orderPrice, servicePrice));
            //美元
            String dollarPrice = CalculateUtils.formatBigDecimal2(CalculateUtils.divide(payPrice, foreignRate));

            String symbol = "";
            Double servicePriceDouble = Double.parseDouble(servicePrice);
            // A plus sign is added for zero or positive fees; a negative fee keeps the minus from
            // its formatted text.
            if (servicePriceDouble >= 0) {
                symbol = "＋";
            }

            tvPayPalPrice.setText("支付金额" + "¥" + payPrice);
            tvSerivicePrice.setText("含服务费" + "¥" + servicePrice);
            tvApproximateDollar.setText("相当于$" + dollarPrice);

            String servicePriceTip = "服务费(订单金额×" + servicePercent + ")";
            String serviceprice = symbol + servicePrice;
            String dollarPriceTip = Html.fromHtml("参考当前汇率" + foreignRate + "，相当于" + "<font color='#FF3300'>$" + dollarPrice + "</font>").toString();

            // The overlay gets order price, fee label, signed fee, total and the exchange-rate
            // line.
            payPalDetailView.setPayPalDetails(orderPrice, servicePriceTip, serviceprice, payPrice, dollarPriceTip);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Pay button path: strict validation first, then every view writes its input into its
        // PayTypeInfo, so the later request builders read up-to-date fields.
        if (v == btnPay) {
            if (getViewCollection().payStrictValidate()) {
                getViewCollection().collectPayParam();

                int checkState = getPaySelector().getCheckedState();
                if (checkState == 1) {
                    PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
                    // Single choice: types 1 and 6 need a card-BIN lookup, and nothing happens
                    // when cardBin or its appUrl is missing. Balance (4) continues only if the
                    // balance covers PAYAMOUNT; WeChat re-checks the API level; the other listed
                    // types go straight to pre-pay validation.
                    switch (payTypeInfo.type) {
                        case 1:
                        case 6:
                            if (getPayInfo().cardBin != null && !TextUtils.isEmpty(getPayInfo().cardBin.appUrl)) {
                                doCardBinRequest(payTypeInfo, ((PayInfo.BankCardPayTypeInfo) payTypeInfo).cCardNo);
                            }
                            break;
                        case 3:
                        case 7:
                            doPrePayValidation(payTypeInfo.type);
                            break;
                        case 4:
                            AccountBalancePayTypeInfo accountBalancePayTypeInfo = (AccountBalancePayTypeInfo) payTypeInfo;
                            if (accountBalancePayTypeInfo.balance >= getDoublePrice(PriceType.PAYAMOUNT)) {
                                doPrePayValidation(payTypeInfo.type);
                            }
                            break;
                        case 5:
                        case 12:
                            doPrePayValidation(payTypeInfo.type);
                            break;
                        case 8:
                        case 13:
                            if (api != null && api.getWXAppSupportAPI() >= 570425345) {
                                doPrePayValidation(payTypeInfo.type);
                            } else {
                                qShowAlertMessage(R.string.pub_pay_notice, "未安装微信客户端或当前版本过低，暂不支持");
                            }
                            break;
                        case 9:
                        case 10:
                            doPrePayValidation(payTypeInfo.type);
                            break;
                        default:
                            break;
                    }
                } else if (checkState == 2) {
                    if (getPaySelector().isPayTypeChecked(1)) {
                        if (getPayInfo().cardBin != null && !TextUtils.isEmpty(getPayInfo().cardBin.appUrl)) {
                            PayInfo.BankCardPayTypeInfo payTypeInfo = (PayInfo.BankCardPayTypeInfo) getPaySelector().getPayTypeInfo(1);
                            doCardBinRequest(payTypeInfo, payTypeInfo.cCardNo);
                        }
                    } else if (getPaySelector().isPayTypeChecked(3)) {
                        doPrePayValidation(3);
                    } else if (getPaySelector().isPayTypeChecked(4)) {
                        doPrePayValidation(4);
                    }

                }

            }
        } else if (v.equals(loginItem)) {
            // Closes an open PayPal or guarantee overlay by clicking its toggle bar before leaving
            // for login.
            if (payPalDetailView.getVisibility() == View.VISIBLE && llPaypalBottomLeft != null) {
                llPaypalBottomLeft.performClick();
            }
            if (guaranteeDetailView.getVisibility() == View.VISIBLE && llGuaranteeBottomLeft != null) {
                llGuaranteeBottomLeft.performClick();
            }
            // Records a fixed login-source code and the current GetPayInfoParam as JSON for the
            // login flow, which answers with REQUEST_CODE_FOR_PAYTYPE_LIST.
            UCUtils.getInstance().saveLoginT(21);// 在支付页面登录
            UCUtils.getInstance().saveUCPramJsonStr(JSON.toJSONString(buildGetPayInfoParam()));
            StartComponent.gotoUCFastLoginOnPay(this, REQUEST_CODE_FOR_PAYTYPE_LIST);
        }

    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // A failed extra-sale request clears the cache and hides the area; every other failure is
        // passed to the list views that implement NetworkListener.
        if (param.key == PayServiceMap.GET_EXTRA_SALE) {
            getPayInfo().payThrough.cExtraOrderInfos = null;
            initExtraSaleView(null);
        } else {
            for (int i = 0; i < llPayView.getChildCount(); i++) {
                View item = llPayView.getChildAt(i);

                if (item instanceof NetworkListener) {
                    ((NetworkListener) item).onNetError(param);
                }
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // The pay controller owns the before-pay and after-pay requests. A before-pay result with
        // flag 0 continues into doPay, with param.ext read as the pay type Integer.
        if (mActivity.payController.containsBeforePayRequest(param.key)) {
            BaseResultData baseResultData = mActivity.payController.beforePayResult(param, this);
            if (baseResultData.flag == 0) {
                doPay((Integer) param.ext, (BasePrePayResult) param.result);
            }
        } else if (mActivity.payController.containsAfterPayRequest(param.key)) {
            mActivity.payController.afterPayResult(param);
        }

        // Only PayServiceMap keys are handled below; other key types stop after the controller
        // routing above.
        if (param.key instanceof PayServiceMap) {

            PayState payState = PayState.UNKONWN;
            switch ((PayServiceMap) param.key) {
                case TTS_PAY:
                    // The bundle always carries the order price, the pay result and the pre-pay
                    // result, so the controller can build the result screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("order_price", getStringPrice(PriceType.ORDER));
                    bundle.putSerializable("TTSPayResult", param.result);
                    bundle.putSerializable("BasePrePayResult", param.ext);
                    TTSPayResult ttsResult = (TTSPayResult) param.result;
                    // The status is parsed only when flag is true; otherwise the state stays
                    // UNKONWN and the error dialog path runs.
                    if (ttsResult.flag) {
                        payState = PayState.enumValueof(Integer.parseInt(ttsResult.status));
                    }
                    // Success and on-pay states both go to the controller as outcome kind 2; a
                    // price change opens the price dialog; anything else shows the message and
                    // reloads pay info.
                    if (PayState.SUCCESS.equals(payState) || PayState.ONPAY.equals(payState)) {
                        //支付成功或支付中由同一个接口返回参数。
                        mActivity.payController.dealPayResult(2, payState.getCode(), bundle);
                    } else if (PayState.PRICE_CHANGE.equals(payState)) {
                        showPriceChangeDialog(ttsResult);
                    } else {
                        displayMessageAndRequestGetPayInfo((TTSPayResult) bundle.get("TTSPayResult"));
                    }
                    break;
                case TTS_GUARANTEE:
                    // Same flow as TTS_PAY but reported as outcome kind 3, with no price-change
                    // branch.
                    GuaranteeState guaranteeState = GuaranteeState.UNKONWN;
                    bundle = new Bundle();
                    bundle.putString("order_price", getStringPrice(PriceType.ORDER));
                    bundle.putSerializable("TTSPayResult", param.result);
                    bundle.putSerializable("BasePrePayResult", param.ext);
                    TTSPayResult guaranteeResult = (TTSPayResult) param.result;
                    if (guaranteeResult.flag) {
                        guaranteeState = GuaranteeState.enumValueof(Integer.parseInt(guaranteeResult.status));
                    }
                    if (GuaranteeState.GUARANTEE_SUCCESS.equals(guaranteeState) || GuaranteeState.GUARANTEE_ONPAY.equals(guaranteeState)) {
                        //支付成功或支付中由同一个接口返回参数。
                        mActivity.payController.dealPayResult(3, guaranteeState.getCode(), bundle);
                    } else {
                        displayMessageAndRequestGetPayInfo((TTSPayResult) bundle.get("TTSPayResult"));
                    }
                    break;
                case TTS_BALANCE_PAY:
                    bundle = new Bundle();
                    bundle.putString("order_price", getStringPrice(PriceType.ORDER));
                    bundle.putSerializable("TTSPayResult", param.result);
                    bundle.putSerializable("BasePrePayResult", param.ext);
                    ttsResult = (TTSPayResult) param.result;
                    // The balance result is read from bstatus.code rather than status, so no flag
                    // check is made here.
                    payState = PayState.enumValueof(ttsResult.bstatus.code);
                    if (PayState.PRICE_CHANGE.equals(payState)) {
                        // For a price change, bstatus is copied into status and statusmsg, because
                        // showPriceChangeDialog reads those fields.
                        ttsResult.status = "" + ttsResult.bstatus.code;
                        ttsResult.statusmsg = ttsResult.bstatus.des;
                        showPriceChangeDialog(ttsResult);
                    } else {
                        BasePrePayResult prePayResult = (BasePrePayResult) param.ext;
                        if (ttsResult != null && ttsResult.bstatus != null && !TextUtils.isEmpty(ttsResult.bstatus.des)) {
                            ttsResult.statusmsg = ttsResult.bstatus.des;
                        }
                        // On success, the balance PayTypeInfo that doPay attached to the pre-pay
                        // data is added to the bundle. Every state other than a price change,
                        // failures included, is sent to the controller as kind 2.
                        if (PayState.SUCCESS.equals(payState) && prePayResult != null && prePayResult.getPrePayData() != null) {
                            bundle.putSerializable("AccountBalancePayTypeInfo", prePayResult.getPrePayData().payTypeInfo);
                        }
                        mActivity.payController.dealPayResult(2, payState.getCode(), bundle);
                    }
                    break;
                case TTS_CARD_BIN:
                    // param.ext holds the PayTypeInfo that doCardBinRequest attached; without it
                    // the reply is ignored.
                    PayInfo.PayTypeInfo payTypeInfo = (PayInfo.PayTypeInfo) param.ext;
                    if (payTypeInfo != null) {
                        CardBinResult cardBinResult = (CardBinResult) param.result;
                        // Without braces, the first else below belongs to the status check and the
                        // second to the flag check; adding braces must keep that pairing.
                        if (cardBinResult.flag)
                            if (cardBinResult.status == 0) {
                                if (cardBinResult.data != null) {
                                    if (payTypeInfo.type == 1) {
                                        // The card number is taken from the request, because the
                                        // reply is read for the entered card.
                                        cardBinResult.data.cardNo = ((CardBinParam) param.param).cardNo;
                                        // 先判断wap，再判断中间页
                                        if (cardBinResult.data.wapPayInfo != null) {
                                            cardBinData = cardBinResult.data;
                                            doPrePayValidation(1);
                                        } else if (cardBinResult.data.nocardPayItem != null) {
                                            int checkState = getPaySelector().getCheckedState();
                                            // In a combination the bank fragment also needs the
                                            // balance password from the request and freshly
                                            // collected combine entries.
                                            if (checkState == 2) {
                                                cardBinResult.data.password = ((CardBinParam) param.param).password;
                                                getViewCollection().collectPayParam();//获取最新的值
                                                cardBinResult.data.combineInfoList = getViewCollection().getCombineInfos();
                                            }
                                            addBankPayFragment(param, payTypeInfo, cardBinResult, checkState == 2);
                                        }
                                    } else if (payTypeInfo.type == 6) {
                                        // Type 6 follows the same wap-first order, but never as a
                                        // combination.
                                        cardBinResult.data.cardNo = ((CardBinParam) param.param).cardNo;
                                        // 先判断wap，再判断中间页
                                        if (cardBinResult.data.wapPayInfo != null) {
                                            cardBinData = cardBinResult.data;
                                            doPrePayValidation(6);
                                        } else if (cardBinResult.data.nocardPayItem != null) {
                                            addBankPayFragment(param, payTypeInfo, cardBinResult, false);
                                        }
                                    }
                                }
                            } else {
                                qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
                            }
                        else {
                            // With flag false and status 841, type 6 shows the message together
                            // with the list of supported banks; every other case shows just the
                            // message.
                            if (cardBinResult.status == 841) {
                                if (payTypeInfo.type == 6)
                                    DialogUtils.qShowAlertMessage(getContext(), getResources().getString(R.string.pub_pay_notice), cardBinResult.statusmsg, Utils.assembleSupportBankName(cardBinResult.data.supportBankList));
                                else
                                    qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
                            } else {
                                qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
                            }
                        }
                    }
                    break;
                case GET_PAYINFO:
                    GetPayInfoResult getPayInfoResult = (GetPayInfoResult) param.result;
                    // Pay info is replaced only when the status code is 0 and a payInfo is
                    // present.
                    if (getPayInfoResult.bstatus.code == 0 &&
                            getPayInfoResult.data != null &&
                            getPayInfoResult.data.payInfo != null) {

                        boolean isCopyCheckedStatus = true;
                        boolean isSaveSimplePsw = true;
                        // The "changed_price" marker, sent by doPayAgain and backCashier, drops
                        // the user's checked state so the reloaded list starts fresh; the
                        // simple-password holder is always kept on this path.
                        if (param.ext != null) {
                            if (param.ext instanceof String
                                    && "changed_price".equalsIgnoreCase((String) param.ext)) {
                                isCopyCheckedStatus = false;
                            }
                        }

                        refreshPayInfo(getPayInfoResult.data.payInfo, isCopyCheckedStatus, isSaveSimplePsw);
                        // false makes the rebuild fetch extras again for the new pay info.
                        refreshPayView(false);
                        // When the reload came from the error dialog, its TTSPayResult is the ext,
                        // and its refreshPayinfo updates the checked saved-card views.
                        if (param.ext instanceof TTSPayResult) {
                            refreshCommonCardPayViewFileds((TTSPayResult) param.ext);
                        }
                    }
                    break;
                // Coupon and combined payments share the TTS_PAY outcome handling.
                case COUPON_PAY:
                case COMBINE_PAY:
                    bundle = new Bundle();
                    bundle.putString("order_price", getStringPrice(PriceType.ORDER));
                    bundle.putSerializable("TTSPayResult", param.result);
                    bundle.putSerializable("BasePrePayResult", param.ext);
                    ttsResult = (TTSPayResult) param.result;
                    if (ttsResult.flag) {
                        payState = PayState.enumValueof(Integer.parseInt(ttsResult.status));
                    }
                    if (PayState.SUCCESS.equals(payState) || PayState.ONPAY.equals(payState)) {
                        mActivity.payController.dealPayResult(2, payState.getCode(), bundle);
                    } else if (PayState.PRICE_CHANGE.equals(payState)) {
                        showPriceChangeDialog(ttsResult);
                    } else {
                        displayMessageAndRequestGetPayInfo((TTSPayResult) bundle.get("TTSPayResult"));
                    }
                    break;
                case GET_EXTRA_SALE:
                    ExtraSaleResult extraSaleResult = (ExtraSaleResult) param.result;

                    List<ExtraOrderInfo> extraOrderInfos = null;
                    // Offers are kept only when flag is true and status is "0"; any item whose
                    // modelType is not "0" is removed.
                    if (extraSaleResult.flag && "0".equals(extraSaleResult.status)) {
                        extraOrderInfos = extraSaleResult.data;
                    }

                    if (!ArrayUtils.isEmpty(extraOrderInfos)) {
                        Iterator<ExtraOrderInfo> it = extraOrderInfos.iterator();
                        while (it.hasNext()) {
                            ExtraOrderInfo orderInfo = it.next();
                            if (!"0".equals(orderInfo.modelType)) {
                                it.remove();
                            }
                        }
                    }

                    // The filtered list is cached on payThrough before drawing, because onChecked
                    // and the keyboard listener read it from there.
                    getPayInfo().payThrough.cExtraOrderInfos = extraOrderInfos;

                    // The list is drawn now, or held until the keyboard closes.
                    if (isKeyBoardVisble) {
                        isExtraOrderCache = true;
                    } else {
                        initExtraSaleView(extraOrderInfos);
                        isExtraOrderCache = false;
                    }
                    break;
                default:
                    // Any other key is passed to each list view that implements NetworkListener.
                    for (int i = 0; i < llPayView.getChildCount(); i++) {
                        View item = llPayView.getChildAt(i);

                        if (item instanceof NetworkListener) {
                            ((NetworkListener) item).onMsgSearchComplete(param);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Swaps in a new PayInfo while carrying over state from the old one; this must finish before
     * refreshPayView, which builds from getPayInfo.
     */
    private void refreshPayInfo(PayInfo newPayInfo, boolean isCopyCheckedStatus, boolean isSaveSimplePsw) {
        PayInfo oldPayInfo = getPayInfo();
        // The new type list is prepared for combination before checked states are copied onto it.
        PaySelector.prePayCombineType(newPayInfo.payTypeList);
        // Countdown data is copied from the old info so the remaining time carries over.
        PayUtils.copyOrderCountDown(newPayInfo, oldPayInfo);
        if (isCopyCheckedStatus) {
            PaySelector.copyCheckedState(newPayInfo, oldPayInfo);
        }

        // The login-result path passes false, so a new login starts without the old
        // simple-password holder.
        if (isSaveSimplePsw) {
            newPayInfo.payThrough.cSimplePswHolder = oldPayInfo.payThrough.cSimplePswHolder;
        }

        setPayInfo(newPayInfo);
        // Common info is reassembled after setPayInfo; a price saved earlier by the activity then
        // overrides orderPrice.
        setCommonInfo(mActivity.payController.assemblePayParam());

        if (mActivity.isPriceChanged()) {
            // 更新金额
            getCommonInfo().orderPrice = mActivity.getNewPrice();
        }

        // The old password manager's timer is cancelled before the manager is replaced, and the
        // fragment registers again as listener on the new one.
        if (mActivity.simplePswManager != null) {
            mActivity.simplePswManager.cancelTimer();
        }

        mActivity.simplePswManager = new SimplePswManager(mActivity);
        mActivity.simplePswManager.addSimplePswInvalidListener(this);
    }

    private void refreshCommonCardPayViewFileds(TTSPayResult ttsPayResult) {
        // Does nothing without a result or its refreshPayinfo; only checked saved-card views are
        // updated.
        if (ttsPayResult == null || ttsPayResult.refreshPayinfo == null) {
            return;
        }
        List<BasePayView> checkedPayView = getViewCollection().getCheckedViews();
        for (BasePayView item : checkedPayView) {
            if (item instanceof CommonCardPayView) {
                ((CommonCardPayView) item).refreshFields(ttsPayResult.refreshPayinfo);
            }
        }
    }

    /**
     * Shows the failure message in a dialog that cannot be dismissed by back or by touching
     * outside; confirming reloads pay info, with this result as ext for onMsgSearchComplete.
     */
    private void displayMessageAndRequestGetPayInfo(final TTSPayResult ttsResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(ttsResult.statusmsg)
                .setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Request.startRequest(taskCallback, buildGetPayInfoParam(), ttsResult, PayServiceMap.GET_PAYINFO, RequestFeature.CANCELABLE);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void addBankPayFragment(NetworkParam param, PayInfo.PayTypeInfo payTypeInfo, CardBinResult cardBinResult, boolean isCombinePay) {
        // Hands the card-BIN result, the request, its ext and the combination flag to
        // BankPayFragment.
        BankPayFragment paymentBankFragment = new BankPayFragment();
        Bundle args = new Bundle();
        args.putSerializable("BankCardPayTypeInfo", payTypeInfo);
        args.putSerializable("CardBinResult", cardBinResult);
        args.putSerializable("CardBinParam", param.param);
        args.putSerializable("CardBinParam_ext", param.ext);
        args.putSerializable("IsCombinePay", isCombinePay);
        paymentBankFragment.setArguments(args);

        // Replaces this fragment in the container and adds the change to the back stack under
        // "BankPayFragment", so pressing back returns to this screen.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pub_pay_slide_in_right, R.anim.pub_pay_slide_out_left,
                        R.anim.pub_pay_slide_in_left, R.anim.pub_pay_slide_out_right_medium)
                .replace(R.id.pub_pay_fragmentContainer, paymentBankFragment, "BankPayFragment")
                .addToBackStack("BankPayFragment").commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a wap payment the prompt dialog is closed and the after-pay query runs.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TTS_WEB_PAY) {
            try {
                if (wapPayDialog != null) {
                    wapPayDialog.dismiss();
                }
            } catch (Exception e) {
                // ignore
            }
            // Runs the after-pay query once the web page returns, without waiting for the user to
            // confirm in the dialog.
            mActivity.payController.afterPayRequest(taskCallback);
        }

        // 简单密码验证返回
        if (requestCode == REQUEST_FOR_SIMPLEPSW && resultCode == Activity.RESULT_OK) {

            // A simple_pwd_success of 1 only reloads pay info and stops there; the token branch is
            // skipped.
            int pwdFlag = data.getIntExtra("simple_pwd_success", -1);
            if (1 == pwdFlag) {
                Request.startRequest(taskCallback, buildGetPayInfoParam(), PayServiceMap.GET_PAYINFO, RequestFeature.CANCELABLE);
                return;
            }

            // With a verified token, the token is saved and the button updated, then pre-pay
            // resumes with the type that doPrePayValidation saved before asking for the password.
            String pswToken = data.getStringExtra("simple_pwd_verified_token");
            if (!TextUtils.isEmpty(pswToken)) {
                mActivity.simplePswManager.savePswToken(pswToken);
                setBtn2Pay(btnPay, pswToken);
                doPrePayValidation(mActivity.getValidPayType());
            }
        }

        if (requestCode == REQUEST_CODE_FOR_FIND_SIMPSW && resultCode == Activity.RESULT_OK) {
            int pwdFlag = data.getIntExtra("simple_pwd_success", -1);
            if (1 == pwdFlag) {
                Request.startRequest(taskCallback, buildGetPayInfoParam(), PayServiceMap.GET_PAYINFO, RequestFeature.CANCELABLE);
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_PAYTYPE_LIST) {
            // The login item is hidden whenever login returns OK, even if jsonData is empty.
            loginItem.setVisibility(View.GONE);
            String jsonData = data.getStringExtra("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    GetPayInfoResult result = JSON.parseObject(jsonData, GetPayInfoResult.class);
                    // A status code of 0 with pay info rebuilds the screen, keeping checked states
                    // but not the simple-password holder; code 0 without pay info shows des; any
                    // other code is ignored.
                    if (result.bstatus.code == 0) {
                        if (result.data != null && result.data.payInfo != null) {
                            refreshPayInfo(result.data.payInfo, true, false);
                            refreshPayView(false);
                        } else {
                            showToast(result.bstatus.des);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure shows the generic network-service error.
                    showToast(getString(R.string.pub_pay_net_service_error));
                }
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change re-runs the lenient validation on the current view collection.
        btnPay.setEnabled(getViewCollection().payValidate());

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onRefreshOrderPrice(double newPrice) {
        // The new price goes into common info; the total is shown as raw double text, so 99.5
        // shows "99.5".
        getCommonInfo().orderPrice = newPrice;

        txTotalPrice.setText("" + newPrice);
        // The balance view (type 4), if present, is asked to redraw before prices are recomputed.
        BasePayView balancePayView = getViewCollection().getPayView(4);
        if (balancePayView != null) {
            balancePayView.onShowView();
        }
        performClickAction(null);
    }

    @Override
    protected void onBeforePayResult(BasePrePayResult prePayResult) {
        BasePrePayData prePayData = prePayResult.getPrePayData();
        // Only error code "958" is handled: confirming reloads pay info, while a touch outside
        // closes the dialog without reloading.
        if (prePayData.payErrInfo != null && "958".equals(prePayData.payErrInfo.code)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.pub_pay_notice).setMessage(prePayData.payErrInfo.msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Request.startRequest(taskCallback, buildGetPayInfoParam(), PayServiceMap.GET_PAYINFO, RequestFeature.CANCELABLE);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void doPayAgain(NetworkParam param, PayActionData payActionData) {
        // DO_PAY repeats pre-pay validation with the pay type held in param.ext; BACK_CASHIER
        // reloads pay info marked "changed_price", which resets the checked state.
        if (payActionData.payAction == PayAction.DO_PAY) {
            doPrePayValidation((Integer) param.ext);
        } else if (payActionData.payAction == PayAction.BACK_CASHIER) {
            Request.startRequest(taskCallback, buildGetPayInfoParam(), "changed_price", PayServiceMap.GET_PAYINFO, RequestFeature.CANCELABLE);
        }
    }

    @Override
    public void backCashier(NetworkParam param, PayActionData payActionData) {
        // param is not read here, which is why onPayPriceChanged can pass null.
        if (payActionData.payAction == PayAction.BACK_CASHIER) {
            Request.startRequest(taskCallback, buildGetPayInfoParam(), "changed_price", PayServiceMap.GET_PAYINFO, RequestFeature.CANCELABLE);
        }
    }

    protected void doCardBinRequest(PayInfo.PayTypeInfo payTypeInfo, String cardNo) {
        // The amount is the GUARANTEE price for a guarantee cashier and PAYAMOUNT otherwise; the
        // insurance flag is sent as "Y" or "N".
        CardBinParam cardBinParam = new CardBinParam();
        cardBinParam.payToken = getCommonInfo().payToken;
        if (PayUtils.isGuaranteeCashier(getPayInfo())) {
            cardBinParam.amount = getStringPrice(PriceType.GUARANTEE);
        } else {
            cardBinParam.amount = getStringPrice(PriceType.PAYAMOUNT);
        }

        cardBinParam.cardNo = cardNo;
        cardBinParam.domain = getPayInfo().domain;
        cardBinParam.insurance = getPayInfo().insurance ? "Y" : "N";
        cardBinParam.orderNo = getCommonInfo().qOrderId;
        cardBinParam.userId = UCUtils.getInstance().getUserid();

        cardBinParam.venderList = payTypeInfo.venderId;
        cardBinParam.wrapperId = getCommonInfo().wrapperIdforCardBin;

        // In a combination the request is marked "01" and carries the balance password after a
        // fresh collect; the simple-password type "1" is added only when balance is checked and
        // the user owns a simple password.
        if (getPaySelector().getCheckedState() == 2) {
            cardBinParam.payMode = "01";
            getViewCollection().collectPayParam();
            AccountBalancePayTypeInfo balancePayTypeInfo = (AccountBalancePayTypeInfo) getPaySelector().getPayTypeInfo(4);
            cardBinParam.password = balancePayTypeInfo.cPassword;
            if (getPaySelector().isPayTypeChecked(4) && mActivity.simplePswManager.isUCSimplePswOwned()) {
                cardBinParam.mobilePwdType = "1";
            }
        }

        NetworkParam networkParam = Request.getRequest(cardBinParam, PayServiceMap.TTS_CARD_BIN);
        // Sent to the card-BIN appUrl; callers check that it exists first.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, getPayInfo().cardBin.appUrl, true);
        networkParam.progressMessage = "正在获取数据...";
        // The PayTypeInfo rides along as ext so the TTS_CARD_BIN handler knows whether it was type
        // 1 or 6.
        networkParam.ext = payTypeInfo;
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }

    @Override
    public void doPrePayValidation(int payType) {
        // When doSimplePswValidate returns false, only the pay type is saved, and onActivityResult
        // resumes with it after a verified token. When it returns true, the before-pay request is
        // built and sent.
        boolean pswInvalid = doSimplePswValidate();
        if (!pswInvalid) {
            // 需要输入简单密码
            mActivity.saveValidPayType(payType);
        } else {
            // 记录主动选中的payType
            BeforePayNecessaryInfo necessaryInfo = new BeforePayNecessaryInfo();
            necessaryInfo.clientPayType = payType;
            // getPayTypeInfo must find the type here, because its fields are read without a null
            // check.
            PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getPayTypeInfo(payType);

            necessaryInfo.payType = payTypeInfo.payType;
            necessaryInfo.venderId = payTypeInfo.venderId;
            // A price saved by the activity is reported as "1" in changePrice.
            if (mActivity.isPriceChanged()) {
                necessaryInfo.changePrice = "1";
            }
            necessaryInfo.orderExtraInfo = getOrderExtraInfoJsonStr();
            switch (payType) {
                case 1:
                case 6:
                    // For types 1 and 6, pay type, vendor, bank and card number come from the
                    // stored card-BIN wap info when present.
                    if (cardBinData != null && cardBinData.wapPayInfo != null) {
                        necessaryInfo.payType = cardBinData.payType;
                        necessaryInfo.venderId = cardBinData.wapPayInfo.venderId;
                        necessaryInfo.bankId = cardBinData.wapPayInfo.bankId;
                        necessaryInfo.cardNo = cardBinData.cardNo;
                    }
                    break;
                case 3:
                case 7:
                    // Saved cards report the currently chosen card's pay type, vendor and bank.
                    PayExpandableView expandableView = (PayExpandableView) getViewCollection().getPayView(payType);
                    PayInfo.BankCard bankCard = ((CommonCardPayView) expandableView).getCurBankCard();
                    necessaryInfo.payType = bankCard.payType;
                    necessaryInfo.venderId = bankCard.venderId;
                    necessaryInfo.bankId = bankCard.bankId;
                    break;
                case 5:
                case 12:
                    necessaryInfo.extra = ((PayInfo.AlipayPayTypeInfo) payTypeInfo).extra;
                    // Checks the Alipay plugin now and stores the result for doPay: "pluginapp"
                    // with the plugin, "pluginwap" without it.
                    isSupportAlipayPlugin = AlipayUtils.isAliPayPlugin(getActivity());
                    if (isSupportAlipayPlugin) {
                        necessaryInfo.pluginPayType = "pluginapp";
                    } else {
                        necessaryInfo.pluginPayType = "pluginwap";
                    }
                    break;
                case 8:
                case 13:
                    necessaryInfo.pluginPayType = "pluginapp";
                    break;
                case 9:
                    necessaryInfo.pluginPayType = "pluginwap";
                    break;
                default:
                    break;
            }

            // The controller sends the before-pay request; its answer reaches onMsgSearchComplete
            // and then doPay.
            mActivity.payController.beforePayRequest(taskCallback, necessaryInfo);
        }
    }

    @Override
    public void doPay(int payType, BasePrePayResult prePayResult) {
        // Strict validation runs again here, because the pre-pay round trip may have been started
        // from doPayAgain or a password result rather than a button tap.
        if (getViewCollection().payStrictValidate()) {
            // Extra-sale data from the pre-pay result is saved before any payment request is
            // built.
            saveExtSaleInfo(prePayResult);
            BasePrePayData prePayData = prePayResult.getPrePayData();
            getViewCollection().collectPayParam();

            int checkState = getPaySelector().getCheckedState();
            if (checkState == 1) {
                PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
                NetworkParam networkParam = null;
                // The switch uses the payType argument, not the selected info's type, while
                // payTypeInfo still comes from the single selection.
                switch (payType) {
                    case 1:
                    case 6:
                        ArrayList<String> payJumpUrl = new ArrayList<String>();
                        payJumpUrl.add(prePayData.succMatchURL);
                        // Bank-card wap pay: the success-match URL lets the web page detect
                        // completion; cache and history are kept.
                        payByWap(prePayData.payURL, payJumpUrl, false);
                        break;
                    case 3:
                    case 7:
                        PayExpandableView expandableView = (PayExpandableView) getViewCollection().getPayView(payType);
                        CommonCardPayView commonCardPayView = (CommonCardPayView) expandableView;
                        PayInfo.BankCard bankCard = commonCardPayView.getCurBankCard();
                        // The saved-card request combines the chosen card with the fields the user
                        // typed, which collectPayParam copied into the type info.
                        TTSPayParam payParam = new TTSPayParam();
                        payParam.payToken = getCommonInfo().payToken;
                        payParam.domain = getPayInfo().domain;
                        payParam.business = prePayData.business;
                        payParam.order = getCommonInfo().qOrderId;
                        payParam.venderId = bankCard.venderId;
                        payParam.venderOrderId = getCommonInfo().orderNo;
                        payParam.payType = bankCard.payType;
                        payParam.bankId = bankCard.bankId;
                        payParam.cardNo = bankCard.pbankId;
                        payParam.credit = bankCard.credit;
                        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = ((PayInfo.CommonCardPayTypeInfo) payTypeInfo);
                        payParam.cvv2 = commonCardPayTypeInfo.cCvv2;
                        payParam.expiredDate = commonCardPayTypeInfo.cValidateDate;
                        payParam.cardHolderName = commonCardPayTypeInfo.cCardHolderName;
                        payParam.idType = commonCardPayTypeInfo.cCertType;
                        payParam.cardHolderId = commonCardPayTypeInfo.cCardHolderId;
                        payParam.phone = commonCardPayTypeInfo.cPhone;
                        payParam.vcodeBusiType = commonCardPayTypeInfo.cVcodeBusiType;
                        payParam.telCode = commonCardPayTypeInfo.cVerifyCode;
                        payParam.password = commonCardPayTypeInfo.cPassword;
                        payParam.payForm = prePayData.payForm;
                        payParam.payWrapperId = prePayData.payWrapperId;
                        payParam.userId = UCUtils.getInstance().getUserid();
                        payParam.cardInfo = bankCard.bankCard;
                        // 支付
                        if (payType == 3) {
                            payParam.orderExtraInfo = getOrderExtraInfoJsonStr();
                            payParam.amount = getStringPrice(PriceType.PAYAMOUNT);
                            networkParam = Request.getRequest(payParam, PayServiceMap.TTS_PAY);
                            networkParam.progressMessage = "正在进行支付...";
                            // 担保
                        } else if (payType == 7) {
                            payParam.amount = getStringPrice(PriceType.GUARANTEE);
                            networkParam = Request.getRequest(payParam, PayServiceMap.TTS_GUARANTEE);
                            networkParam.progressMessage = "正在进行担保...";
                        }
                        if (networkParam != null) {
                            networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, bankCard.appHttpsPayURL, true);
                            // The pre-pay result becomes ext so the response handler can put it in
                            // the result bundle.
                            networkParam.ext = prePayResult;
                            Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
                        }
                        break;
                    case 4:
                        TTSBalancePayParam ttsBalancePaypr = new TTSBalancePayParam();
                        ttsBalancePaypr.payToken = getCommonInfo().payToken;
                        ttsBalancePaypr.orderNo = getCommonInfo().qOrderId;
                        ttsBalancePaypr.domain = getPayInfo().domain;
                        // The pay date uses the yyyyMMddHHmmss pattern, a 14-digit timestamp.
                        ttsBalancePaypr.payDate = DateTimeUtils.printCalendarByPattern(
                                DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
                        ttsBalancePaypr.amount = getStringPrice(PriceType.PAYAMOUNT);
                        ttsBalancePaypr.userId = UCUtils.getInstance().getUserid();
                        AccountBalancePayTypeInfo balancePayTypeInfo = (AccountBalancePayTypeInfo) payTypeInfo;
                        ttsBalancePaypr.password = balancePayTypeInfo.cPassword;
                        ttsBalancePaypr.payForm = prePayData.payForm;
                        ttsBalancePaypr.clientVid = GlobalEnv.getInstance().getVid();
                        ttsBalancePaypr.orderExtraInfo = getOrderExtraInfoJsonStr();
                        // When the user owns a simple password, the stored token replaces the
                        // typed password and the type is set to "1".
                        if(mActivity.simplePswManager.isUCSimplePswOwned()) {
                            ttsBalancePaypr.mobilePwdType = "1";
                            ttsBalancePaypr.password = mActivity.simplePswManager.getPswToken();
                        }
                        networkParam = Request.getRequest(ttsBalancePaypr, PayServiceMap.TTS_BALANCE_PAY);
                        // The balance request cannot be cancelled and goes to the balance type's
                        // payUrl.
                        networkParam.cancelAble = false;
                        AccountBalancePayTypeInfo accountBalancePayTypeInfo = (AccountBalancePayTypeInfo) payTypeInfo;
                        if (accountBalancePayTypeInfo != null) {
                            networkParam.hostPath = accountBalancePayTypeInfo.payUrl;
                        }
                        if (prePayResult != null && prePayData != null) {
                            // The balance info is attached to the pre-pay data so a successful
                            // TTS_BALANCE_PAY reply can include it in the bundle.
                            prePayData.payTypeInfo = accountBalancePayTypeInfo;
                        }
                        networkParam.ext = prePayResult;
                        networkParam.progressMessage = "正在进行支付...";
                        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, networkParam.hostPath, true);
                        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
                        break;
                    case 5:
                    case 12:
                        // The public key is stored before the plugin starts, because alipayHandler
                        // checks the result against it.
                        rsaAlipayPublic = prePayData.payInfo.alipayRSAPublic;

                        if (isSupportAlipayPlugin) {
                            try {
                                AlipaySecurePayHelper alipayHelper = new AlipaySecurePayHelper();
                                // The plugin reports back to alipayHandler with message id 1; the
                                // progress text is updated only when the launch succeeded and a
                                // dialog exists.
                                boolean bRet = alipayHelper.pay(prePayData.payInfo.payURL, alipayHandler, 1, getActivity());
                                if (bRet && progressDialog != null) {
                                    progressDialog.setMessage("正在进入支付");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                QLog.e(TAG, ex);
                            }
                        } else {
                            ArrayList<String> alipayJumpUrl = new ArrayList<String>();
                            alipayJumpUrl.add(prePayData.succMatchURL);
                            // Without the plugin, the Alipay page opens in the web flow with cache
                            // and history cleared.
                            payByWap(prePayData.payInfo.payURL, alipayJumpUrl, true);
                        }
                        break;
                    case 8:
                    case 13:
                        // The WeChat request is built from the pre-pay response and sent to the
                        // SDK; nothing is sent when the handle or the WeChat data is missing.
                        if (api != null && prePayData.weixinPayInfo != null) {
                            showToast("正在进入支付...");
                            PayReq req = new PayReq();
                            req.appId = WeChatUtils.getWechatAppID();
                            req.partnerId = prePayData.weixinPayInfo.partnerId;
                            req.prepayId = prePayData.weixinPayInfo.prepayId;
                            req.nonceStr = prePayData.weixinPayInfo.nonceStr;
                            req.timeStamp = prePayData.weixinPayInfo.timeStamp;
                            req.packageValue = prePayData.weixinPayInfo.packageValue;
                            req.sign = prePayData.weixinPayInfo.sign;

                            api.sendReq(req);
                        }
                        break;
                    case 9:
                        ArrayList<String> paypalJumpUrl = new ArrayList<String>();
                        // PayPal may have several return-match URLs, and all of them are passed to
                        // the web page.
                        paypalJumpUrl.addAll(prePayData.returnMatchURLs);
                        payByWap(prePayData.payInfo.payURL, paypalJumpUrl, true);
                        break;
                    case 10:
                        CouponPayParam couponPayParam = new CouponPayParam();
                        couponPayParam.payToken = getCommonInfo().payToken;
                        couponPayParam.domain = getPayInfo().domain;
                        couponPayParam.business = prePayData.business;
                        couponPayParam.order = getCommonInfo().qOrderId;
                        couponPayParam.venderId = payTypeInfo.venderId;
                        couponPayParam.venderOrderId = getCommonInfo().orderNo;
                        couponPayParam.payType = payTypeInfo.payType;
                        PayInfo.CouponPayTypeInfo couponPayTypeInfo = (PayInfo.CouponPayTypeInfo) payTypeInfo;
                        List<CombineInfo> combineInfoList = getViewCollection().getCombineInfos();
                        // The first combine entry's vendor is replaced with the coupon vendor, so
                        // the combine list must not be empty here.
                        combineInfoList.get(0).venderId = couponPayTypeInfo.cCouponVenderId;
                        couponPayParam.combineInfo = JSON.toJSONString(combineInfoList);
                        couponPayParam.payForm = prePayData.payForm;
                        couponPayParam.payWrapperId = prePayData.payWrapperId;
                        couponPayParam.userId = UCUtils.getInstance().getUserid();
                        couponPayParam.orderExtraInfo = getOrderExtraInfoJsonStr();

                        couponPayParam.amount = getStringPrice(PriceType.PAYAMOUNT);

                        networkParam = Request.getRequest(couponPayParam, PayServiceMap.COUPON_PAY);
                        networkParam.progressMessage = "正在进行支付...";
                        if (networkParam != null) {
                            payTypeInfo = ((PayInfo.CouponPayTypeInfo) payTypeInfo);
                            networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ((PayInfo.CouponPayTypeInfo) payTypeInfo).httpsPayURL, true);
                            networkParam.ext = prePayResult;
                            Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
                        }
                        break;
                    default:
                        break;
                }
            } else if (checkState == 2) {
                CombinePayParam combinePayParam = new CombinePayParam();
                combinePayParam.payToken = getCommonInfo().payToken;
                combinePayParam.domain = getPayInfo().domain;
                combinePayParam.business = prePayData.business;
                combinePayParam.order = getCommonInfo().qOrderId;
                combinePayParam.venderOrderId = getCommonInfo().orderNo;

                if (getPaySelector().isPayTypeChecked(3)) {
                    PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) getPaySelector().getPayTypeInfo(3);
                    combinePayParam.cvv2 = commonCardPayTypeInfo.cCvv2;
                    combinePayParam.expiredDate = commonCardPayTypeInfo.cValidateDate;
                    combinePayParam.cardHolderName = commonCardPayTypeInfo.cCardHolderName;
                    combinePayParam.idType = commonCardPayTypeInfo.cCertType;
                    combinePayParam.cardHolderId = commonCardPayTypeInfo.cCardHolderId;
                    combinePayParam.phone = commonCardPayTypeInfo.cPhone;
                    combinePayParam.vcodeBusiType = commonCardPayTypeInfo.cVcodeBusiType;
                    combinePayParam.telCode = commonCardPayTypeInfo.cVerifyCode;
                    combinePayParam.credit = commonCardPayTypeInfo.cCommonPayCredit;
                    combinePayParam.bankId = commonCardPayTypeInfo.cCommonPayBankId;
                    combinePayParam.pbankId = commonCardPayTypeInfo.cCommonPayPbinkId;
                    combinePayParam.cardInfo = commonCardPayTypeInfo.cCommonPayBankCard;
                }

                if (getPaySelector().isPayTypeChecked(4)) {
                    AccountBalancePayTypeInfo balancePayTypeInfo = (AccountBalancePayTypeInfo) getPaySelector().getPayTypeInfo(4);
                    combinePayParam.password = balancePayTypeInfo.cPassword;

                }
                combinePayParam.combineInfo = getViewCollection().getCombineJson();
                combinePayParam.payForm = prePayData.payForm;
                combinePayParam.payWrapperId = prePayData.payWrapperId;
                combinePayParam.userId = UCUtils.getInstance().getUserid();
                combinePayParam.orderExtraInfo = getOrderExtraInfoJsonStr();
                if(mActivity.simplePswManager.isUCSimplePswOwned()) {
                    combinePayParam.mobilePwdType = "1";
                    combinePayParam.password = mActivity.simplePswManager.getPswToken();
                }

                combinePayParam.amount = getStringPrice(PriceType.PAYAMOUNT);

                NetworkParam networkParam = null;
                networkParam = Request.getRequest(combinePayParam, PayServiceMap.COMBINE_PAY);
                networkParam.progressMessage = "正在进行支付...";
                if (networkParam != null) {
                    networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
                            getPayInfo().payThrough.combineMode.combinePayURL, true);
                    networkParam.ext = prePayResult;
                    Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
                }
            }
        }
    }

    @Override
    protected void onPayPriceChanged(PayActionData payActionData, double newPrice, TTSPayResult ttsPayResult) {
        // Both actions save and show the new price first. DO_PAY then repeats pre-pay for the
        // single selected type; BACK_CASHIER reloads pay info without the checked state.
        PayAction payAction = payActionData.payAction;
        switch (payAction) {
            case DO_PAY:
                mActivity.saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                PayInfo.PayTypeInfo payType = getPaySelector().getSinglePayTypeInfo();
                doPrePayValidation(payType.type);
                break;
            case BACK_CASHIER:
                mActivity.saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                backCashier(null, payActionData);
                break;
            default:
                break;
        }
    }

    protected void payByWap(final String url, final ArrayList<String> payJumpUrlList, final boolean clearCacheAndHistory) {
        // An empty URL does nothing: no dialog and no page.
        if (!TextUtils.isEmpty(url)) {
            // The dialog cannot be dismissed by back; "success" runs the after-pay query, while
            // the negative button only closes it.
            wapPayDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                    .setMessage(R.string.pub_pay_pay_by_wap)
                    .setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mActivity.payController.afterPayRequest(taskCallback);
                        }
                    }).setNegativeButton("支付失败重新支付", null).setCancelable(false).create();
            wapPayDialog.show();

            // wap 跳转
            showToast(getString(R.string.pub_pay_tts_certificate_info));
            // The web page opens one second after the toast, with the match URLs, the cache flag,
            // the URL and the request code as "from".
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pay_url_list", payJumpUrlList);
                    bundle.putBoolean("clear_cache_history", clearCacheAndHistory);
                    bundle.putString("url", url);
                    bundle.putInt("from", REQUEST_CODE_TTS_WEB_PAY);
                    qStartActivityForResult(WebPayActivity.class, bundle, REQUEST_CODE_TTS_WEB_PAY);
                }
            }, 1000);
        }

    }

    public void doPaySuccess() {
        // Builds a local result with the pay amount and the mall extension info, and sets action 7
        // for a guarantee cashier or 1 otherwise, then returns RESULT_OK to the caller.
        showToast("正在进入支付成功页...");
        TTSPayResult payResult = new TTSPayResult();
        payResult.price = getStringPrice(PriceType.PAYAMOUNT);
        payResult.qMallOrderExtInfo = getPayInfo().payThrough.cQMallOrderExtInfo;
        Bundle bundle = new Bundle();
        bundle.putSerializable("TTSPayResult", payResult);
        bundle.putInt("action", PayUtils.isGuaranteeCashier(getPayInfo()) ? 7
                : 1);
        qBackForResult(Activity.RESULT_OK, bundle);
    }

    private GetPayInfoParam buildGetPayInfoParam() {
        // Builds the reload request from current state: the amount is the GUARANTEE price for a
        // guarantee cashier and the order price otherwise, with user ids from UCUtils.
        GetPayInfoParam param = new GetPayInfoParam();
        param.biz = getPayInfo().biz;
        param.orderNo = getCommonInfo().qOrderId;
        if (PayUtils.isGuaranteeCashier(getPayInfo())) {
            param.amount = getStringPrice(PriceType.GUARANTEE);
        } else {
            param.amount = getStringPrice(PriceType.ORDER);
        }
        param.userId = UCUtils.getInstance().getUserid();
        param.uuid = UCUtils.getInstance().getUuid();
        param.username = UCUtils.getInstance().getUsername();
        param.domain = getPayInfo().domain;
        param.wrapperId = getCommonInfo().wrapperid;

        param.contactPhone = getPayInfo().contactPhone;
        param.payTimeMinute = getPayInfo().validTime;

        param.ext = getCommonInfo().extparams;
        return param;
    }

    @Override
    public void onSimplePswInvalid() {
        // An invalid simple password resets the pay button through setBtn2Next, the same call that
        // ends refreshBottomView.
        setBtn2Next(btnPay);
    }
}
