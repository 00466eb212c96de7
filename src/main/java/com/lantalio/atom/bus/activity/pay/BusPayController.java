/*
 * Supplies the bus-ticket parts of the shared payment flow through the override hooks of
 * BasePayController. Order number, amount, contact mobile and extra parameters are read from
 * payData, which is either an order-submit result or an order-detail result, through
 * getBusinessInfo. The hooks copy those values into the common pay info, build the pre-pay and
 * post-pay requests, check the pre-pay response, and supply the order summary view and the
 * back-press behaviour. Any other payData type makes these hooks report failure or return null.
 * The requests are sent with taskCallback.networkListener rather than with this object, whose
 * NetworkListener methods are empty.
 */
package com.lantalio.atom.bus.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atom.bus.BusApp;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusTTSPayResultActivity;
import com.lantalio.atom.bus.model.param.BusPrePayParam;
import com.lantalio.atom.bus.model.param.TTSPostPayParam;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @description:汽车票订单支付控制器
 */
public class BusPayController extends BasePayController implements NetworkListener {

    public BusPayController(IBaseActFrag actFrag, BasePayData payData) {
        super(actFrag, payData);
    }

    @Override
    protected boolean onAssemblePayParam(TTSPayCommonInfo mTTSPayCommonInfo) {
        // Returns false only when payData is neither supported type. qOrderId is filled with the
        // order number as well, and amount is parsed to a double.
        boolean flag = false;
        Map<String, String> businessInfo = getBusinessInfo();
        if (businessInfo != null) {
            mTTSPayCommonInfo.orderNo = businessInfo.get("orderNo");
            mTTSPayCommonInfo.qOrderId = businessInfo.get("qOrderId");
            mTTSPayCommonInfo.orderPrice = BusinessUtils.parseDouble(businessInfo.get("amount"));
            mTTSPayCommonInfo.mobile = businessInfo.get("mobile");
            mTTSPayCommonInfo.extparams = businessInfo.get("extParam");
            flag = true;
        }
        return flag;
    }

    /**
     * True only for the pre-pay service that onBeforePayRequest starts.
     */
    @Override
    protected boolean onContainsBeforePayRequest(IServiceMap service) {
        return service.equals(BusServiceMap.BUS_TTS_PRE_PAY);
    }

    @Override
    protected BaseResultData onBeforePayRequest(
            PatchTaskCallback taskCallback, BeforePayNecessaryInfo necessaryInfo) {
        // Flag 1 stays when payData is unsupported and no request is sent; it becomes 0 only after
        // the pre-pay request has been started.
        BaseResultData result = new BaseResultData();
        result.flag = 1;
        Map<String, String> businessInfo = getBusinessInfo();
        if (businessInfo != null) {
            BusPrePayParam busPrePayParam = new BusPrePayParam();
            // The order number, price, token and extparams come from payCommonInfo, not from
            // businessInfo, which here only decides whether the request is sent.
            busPrePayParam.orderNo = payCommonInfo.orderNo;
            busPrePayParam.payType = necessaryInfo.payType;
            busPrePayParam.totalPrice = BusinessUtils.formatDouble2String(payCommonInfo.orderPrice);
            busPrePayParam.bankId = necessaryInfo.bankId;
            // venderId must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException, including on null.
            busPrePayParam.payVendorId = Integer.parseInt(necessaryInfo.venderId);
            busPrePayParam.pluginPayType = necessaryInfo.pluginPayType;
            busPrePayParam.cardNo = necessaryInfo.cardNo;
            busPrePayParam.contactPhone = payData.payInfo.contactPhone;
            busPrePayParam.payToken = payCommonInfo.payToken;
            busPrePayParam.extParam = payCommonInfo.extparams;
            Request.startRequest(taskCallback.networkListener, busPrePayParam, necessaryInfo.clientPayType, BusServiceMap.BUS_TTS_PRE_PAY);
            result.flag = 0;
        }
        return result;
    }

    @Override
    protected BaseResultData onBeforePayResult(NetworkParam networkParam, PayFragment payFragment) {
        BaseResultData result = new BaseResultData();
        result.flag = 1;
        // The cast requires the response handed to this hook to be the pre-pay result. Code 0 is
        // success: any insurance gift is stored in a static field of BusTTSPayResultActivity, and
        // the flag becomes 0. Any other code shows bstatus.des in an alert and leaves the flag at
        // 1.
        BusTTSPrePayResult prePayResult = (BusTTSPrePayResult) networkParam.result;
        if (prePayResult.bstatus.code == 0) {
            if (prePayResult.data.insuranceGift != null) {
                BusTTSPayResultActivity.insuranceGift = prePayResult.data.insuranceGift;
            }
            result.flag = 0;
        } else {
            actFrag.qShowAlertMessage(context.getString(R.string.atom_bus_notice), prePayResult.bstatus.des);
        }
        return result;
    }

    @Override
    protected boolean onContainsAfterPayRequest(IServiceMap service) {
        return service.equals(BusServiceMap.BUS_TTS_POST_PAY);
    }

    @Override
    protected BaseResultData onAfterPayRequest(PatchTaskCallback taskCallback) {
        BaseResultData result = new BaseResultData();
        result.flag = 1;
        Map<String, String> businessInfo = getBusinessInfo();
        if (businessInfo != null) {
            // Post-pay sends the order number and mobile from payData, plus the current user's
            // name and uuid from UCUtils; unlike pre-pay, no client pay type is passed.
            TTSPostPayParam postPayParam = new TTSPostPayParam();
            postPayParam.orderNo = businessInfo.get("orderNo");
            postPayParam.mobile = businessInfo.get("mobile");
            postPayParam.uname = UCUtils.getInstance().getUsername();
            postPayParam.uuid = UCUtils.getInstance().getUuid();
            Request.startRequest(taskCallback.networkListener, postPayParam, BusServiceMap.BUS_TTS_POST_PAY);
            result.flag = 0;
        }
        return result;
    }

    @Override
    protected Map<String, View> onBusinessInfoView() {
        // Returns null for unsupported payData. The head view is the route header found inside
        // this same detail view, so it is a child of business_info_view, not a separate instance.
        BusOrderDetailView busOrderDetailView = new BusOrderDetailView(context);
        if (payData instanceof BusOrderSubmitResult.BusOrderSubmitData) {
            busOrderDetailView.setData((BusOrderSubmitResult.BusOrderSubmitData) payData);
        } else if (payData instanceof BusOrderDetailResult.BusOrderDetailData) {
            busOrderDetailView.setData((BusOrderDetailResult.BusOrderDetailData) payData);
        } else {
            return null;
        }
        Map map = new HashMap();
        map.put("business_info_view", busOrderDetailView);
        map.put("business_info_head_view",
                busOrderDetailView.findViewById(R.id.atom_bus_tts_pay_header_info));
        return map;
    }

    @Override
    protected void onDealPayResult(int paidFrom, int resultType, Bundle bundle) {
        super.onDealPayResult(paidFrom, resultType, bundle);
    }

    private Map<String, String> getBusinessInfo() {
        // Both branches fill the same five keys: qOrderId repeats orderNo, and mobile is null when
        // there is no ticket person. Example: a submit result with orderNo N and orderPrice
        // "120.50" gives orderNo=N, qOrderId=N, amount="120.50".
        Map<String, String> info = new HashMap<>();
        if (payData instanceof BusOrderSubmitResult.BusOrderSubmitData) {
            BusOrderSubmitResult.BusOrderSubmitData rosd = (BusOrderSubmitResult.BusOrderSubmitData) payData;
            info.put("orderNo", rosd.orderNo);
            info.put("amount", rosd.orderPrice);
            info.put("qOrderId", rosd.orderNo);
            info.put("mobile", rosd.ticketPerson != null ? rosd.ticketPerson.phone : null);
            info.put("extParam", rosd.extParam);
            // Side effect: each call with a non-empty order number sends one repeatOrder
            // broadcast, so each of the three hooks that call this method triggers it.
            if (!TextUtils.isEmpty(rosd.orderNo)) {
                repeatOrder(rosd.orderNo);
            }
        } else if (payData instanceof BusOrderDetailResult.BusOrderDetailData) {
            BusOrderDetailResult.BusOrderDetailData rodd = (BusOrderDetailResult.BusOrderDetailData) payData;
            info.put("orderNo", rodd.orderNo);
            info.put("amount", rodd.orderPrice);
            info.put("qOrderId", rodd.orderNo);
            info.put("mobile", rodd.ticketPerson != null ? rodd.ticketPerson.phone : null);
            info.put("extParam", rodd.extParam);
            if (!TextUtils.isEmpty(rodd.orderNo)) {
                repeatOrder(rodd.orderNo);
            }
        } else {
            return null;
        }
        return info;
    }

    @Override
    protected BaseResultData onBackPressed() {
        // For a submit result the flag is 0, and the message depends on getPayType. Type 3 fills
        // the template with 担保 in all three slots, type 2 uses a fixed unpaid prompt, and any
        // other type leaves the message unset. For a detail result the flag is 1 with no message;
        // other payData keeps the BaseResultData defaults.
        BaseResultData backPressed = new BaseResultData();
        if (payData instanceof BusOrderSubmitResult.BusOrderSubmitData) {
            backPressed.flag = 0;
            // %1$s to %3$s are positional placeholders, so each slot can take its own word.
            String message = "订单尚未%1$s，返回将放弃%2$s，稍后可在“订单管理”中继续完成%3$s";
            switch (getPayType()) {
                case 3:
                    backPressed.message = String.format(message, "担保", "担保", "担保");
                    break;
                case 2:
                    backPressed.message = "该订单尚未支付，确定要返回吗";
                    break;
            }
            // The left button label is set for every pay type of a submit result, even when the
            // message is unset.
            backPressed.putMessage("dialog_left_button_text", "返回");
        } else if (payData instanceof BusOrderDetailResult.BusOrderDetailData) {
            backPressed.flag = 1;
        }
        return backPressed;
    }

    /**
     * Sends a local, in-process broadcast through the application context, with b set to 11 and
     * ext as a query-style string, for example usid=U&orderNo=N; a null user id is concatenated as
     * the text null.
     */
    public void repeatOrder(String orderno) {
        String userId = UCUtils.getInstance().getUserid();
        String ext = "usid=" + userId + "&orderNo=" + orderno;

        Intent in = new Intent();
        Bundle b = new Bundle();
        b.putInt("b", 11);
        b.putString("ext", ext);
        in.putExtras(b);
        in.setAction("com.lantalio.spider.MESSAGE_INSTRUCTION_QADINFO");
        LocalBroadcastManager.getInstance(BusApp.getContext()).sendBroadcast(in);
    }

    /**
     * These NetworkListener callbacks are empty; the requests above pass
     * taskCallback.networkListener instead of this controller.
     */
    @Override
    public void onNetStart(NetworkParam networkParam) {
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {
    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {
    }
}
