/*
 * Base fragment for the cashier's payment types. Subclasses supply the abstract pay steps, while
 * this class keeps shared helpers that read and write state held on the hosting CashierActivity
 * (calculator, selector, view collection, pay data and common info) rather than on the fragment.
 * It turns a changed price into a PayActionData choice between paying again and going back to the
 * cashier. It also builds the order extra info JSON from the selected extras and any Alipay user
 * fee, and computes order, guarantee and pay amounts. Anything that touches mActivity needs
 * onCreate to have run first.
 */
package com.lantalio.pay.outer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.ExtSaleUtils;
import com.lantalio.pay.inner.view.customview.PayPriceChangeDialog;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.UELog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付FragMent(收银台子类型封装各自的数据和显示Fragment)
 */
public abstract class PayFragment extends BasePayFragment {
    /**
     * Request code passed when doSimplePswValidate launches the password input screen, so the
     * returned result can be matched to that launch.
     */
    protected static final int REQUEST_FOR_SIMPLEPSW = 129;

    /**
     * Host activity whose fields hold all the shared pay state below, so every fragment on the
     * same activity reads and writes the same values.
     */
    protected CashierActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host, and until this line runs
        // mActivity is null and every accessor below fails.
        mActivity = (CashierActivity)getActivity();
    }

    public void beforePayResult(NetworkParam networkParam) {
        // The network result must be a BasePrePayResult or the cast throws; subclasses only see
        // the typed result through onBeforePayResult.
        BasePrePayResult prePayResult = (BasePrePayResult)networkParam.result;
        onBeforePayResult(prePayResult);
    }

    /**
     * Decides the next action for the new price and lets the subclass refresh its shown price
     * before returning that decision. Because getPayActionData only ever yields DO_PAY or
     * BACK_CASHIER, the refresh runs on every call.
     */
    public PayActionData canPayAgain(double newPrice) {
        PayActionData payActionData = getPayActionData(newPrice);
        if (payActionData.payAction == PayAction.DO_PAY || payActionData.payAction == PayAction.BACK_CASHIER) {
            onRefreshOrderPrice(newPrice);
        }

        return payActionData;
    }

    public PayCalculator getCalculator() {
        return mActivity.payCalculator;
    }

    public void setCalculator(PayCalculator payCalculator) {
        mActivity.payCalculator = payCalculator;
    }

    public void setPaySelector(PaySelector paySelector) {
        mActivity.paySelector = paySelector;
    }

    public PaySelector getPaySelector() {
        return mActivity.paySelector;
    }

    public void setViewCollection(ViewCollection viewCollection) {
        mActivity.viewCollection = viewCollection;
    }

    public ViewCollection getViewCollection() {
        return mActivity.viewCollection;
    }

    /**
     * Maps the current selection to an action and stores newPrice under "changed_price". A checked
     * state of 2, or any state other than 1, goes back to the cashier. With state 1, a checked
     * balance payment pays only if the balance covers the price, pay type 10 goes back, and any
     * other selection pays.
     */
    private PayActionData getPayActionData(double newPrice) {
        PayActionData payActionData = new PayActionData();
        payActionData.setExtData("changed_price", newPrice);
        PaySelector paySelector = getPaySelector();
        int checkedState = paySelector.getCheckedState();
        if (checkedState == 2) {
            payActionData.payAction = PayAction.BACK_CASHIER;
        } else if (checkedState == 1) {
            // 4: 账户余额支付
            if (paySelector.isPayTypeChecked(4)) {
                AccountBalancePayTypeInfo accountBalancePayTypeInfo = (AccountBalancePayTypeInfo)paySelector.getPayTypeInfo(4);
                // Example: a balance of 50.00 and a newPrice of 60.00 give BACK_CASHIER, while a
                // newPrice of exactly 50.00 still gives DO_PAY, since only a strictly greater
                // price fails.
                if (newPrice > accountBalancePayTypeInfo.balance) {
                    payActionData.payAction = PayAction.BACK_CASHIER;
                } else {
                    payActionData.payAction = PayAction.DO_PAY;
                }
            } else if (paySelector.isPayTypeChecked(10)) {
                payActionData.payAction = PayAction.BACK_CASHIER;
            } else {
                payActionData.payAction = PayAction.DO_PAY;
            }
        } else {
            payActionData.payAction = PayAction.BACK_CASHIER;
        }

        return payActionData;
    }

    ////////////////////////////////////////////////////////////////////Cashier start/////////////////////////////////////////////////////////////////////////////
    protected abstract void onBeforePayResult(BasePrePayResult basePrePayResult);

    public abstract void onSimplePswInvalid();

    public abstract void doPrePayValidation(int supportPrePayType);

    public abstract void doPay(int supportPrePayType, BasePrePayResult basePrePayResult);

    public abstract void doPayAgain(NetworkParam networkParam, PayActionData payActionData);

    public abstract void backCashier(NetworkParam networkParam, PayActionData payActionData);

    /**
     * Called from canPayAgain with the new price before the action is handed back.
     */
    public abstract void onRefreshOrderPrice(double price);
    ////////////////////////////////////////////////////////////////////Cashier end/////////////////////////////////////////////////////////////////////////////////

    protected void saveExtSaleInfo(BasePrePayResult prePayResult) {
        // getPrePayData() must be non-null; when the ext data object is absent, null is stored,
        // which clears any earlier value in payThrough.
        BasePrePayData.QmpayOrderExtData qmpayOrderExtData = prePayResult.getPrePayData().qmpayOrderExtData;
        String ret = null;
        if (qmpayOrderExtData != null) {
            ret = qmpayOrderExtData.qmpMallExtraData;
        }
        getPayInfo().payThrough.cQMallOrderExtInfo = ret;
    }

    protected void saveExtSaleInfo(TTSPayResult prePayResult) {
        // The TTS variant copies the value straight across, so a null from the response also
        // clears the stored info.
        getPayInfo().payThrough.cQMallOrderExtInfo = prePayResult.qMallOrderExtInfo;
    }

    /**
     * Builds the order extra info sent with a payment; fields left null are dropped by fastjson's
     * default serialization, so only the sections that apply appear in the string.
     */
    public String getOrderExtraInfoJsonStr() {
        OrderExtraInfo orderExtraInfo = new OrderExtraInfo();
        // When the activity reports a changed price, marketExtInfo is added with useOriginalPrice
        // set to the string "true".
        if(mActivity.isPriceChanged()) {
            OrderExtraInfo.MarketExtInfo marketExtInfo = new OrderExtraInfo.MarketExtInfo();
            marketExtInfo.useOriginalPrice = "true";
            orderExtraInfo.marketExtInfo = marketExtInfo;
        }

        if (ExtSaleUtils.isExtraOrderInfoSelected(getPayInfo())) {
            List<ExtraOrderInfo> extras = new ArrayList<ExtraOrderInfo>();
            for (ExtraOrderInfo info : getPayInfo().payThrough.cExtraOrderInfos) {
                if (info.selected)
                    extras.add(info);
            }
            // qmpMallInfo is set only when at least one extra is selected, so a list with nothing
            // selected leaves it null rather than empty.
            if (!ArrayUtils.isEmpty(extras))
                orderExtraInfo.qmpMallInfo = extras;
        }
        OrderExtraInfo.BusiOrderInfo busiOrderInfo = new OrderExtraInfo.BusiOrderInfo();
        busiOrderInfo.orderAmount = getStringPrice(PriceType.ORDER);
        orderExtraInfo.busiOrderInfo = busiOrderInfo;
        // Computing PAYAMOUNT writes the freshly computed fee into the live Alipay fee info, so
        // this call must stay before getAliPayFeeInfo below for the copied userFee to match the
        // total.
        orderExtraInfo.orderPayAmount = getStringPrice(PriceType.PAYAMOUNT);
        OrderExtraInfo.PayUserFeeInfo originalFeeInfo = getAliPayFeeInfo();
        if(originalFeeInfo != null) {
            // Only the rate and the fee are copied into a fresh object, so isAlipayUserFee is not
            // serialized.
            OrderExtraInfo.PayUserFeeInfo payUserFeeInfo = new OrderExtraInfo.PayUserFeeInfo();
            payUserFeeInfo.userFeeRate = originalFeeInfo.userFeeRate;
            payUserFeeInfo.userFee = originalFeeInfo.userFee;
            orderExtraInfo.payUserFeeInfo = payUserFeeInfo;
        }
        return JSON.toJSONString(orderExtraInfo);
    }

    /**
     * Returns the Alipay fee info only when Alipay (type 5) is checked and its isAlipayUserFee is
     * exactly "Y"; otherwise it returns null, meaning no fee. The object returned is the one held
     * by the pay type info, so writes to it are seen by later callers.
     */
    protected OrderExtraInfo.PayUserFeeInfo getAliPayFeeInfo() {
        // 5: 支付宝支付
        if(getPaySelector().isPayTypeChecked(5)) {
            PayInfo.AlipayPayTypeInfo alipayPayTypeInfo =
                    (PayInfo.AlipayPayTypeInfo)getPaySelector().getPayTypeInfo(5);
            OrderExtraInfo.PayUserFeeInfo payUserFeeInfo = alipayPayTypeInfo.payUserFeeInfo;
            if(payUserFeeInfo != null && "Y".equals(payUserFeeInfo.isAlipayUserFee)) {
                return payUserFeeInfo;
            }
        }
        return null;
    }

    /**
     * 弹出价格变化窗口
     *
     */
    protected void showPriceChangeDialog(TTSPayResult ttsPayResult) {
        TTSPayResult.OrderMarketInfo orderMarketInfo = ttsPayResult.orderMarketInfo;
        // The parsed oriPrice is taken as the new price; orderMarketInfo must be non-null.
        double newPrice = BusinessUtils.parseDouble(orderMarketInfo.oriPrice);
        PayActionData payActionData = getPayActionData(newPrice);
        // The action is worked out before the dialog is built, so the dialog gets the same
        // decision canPayAgain would reach for this price.
        PayPriceChangeDialog payPriceChange = new PayPriceChangeDialog(this, payActionData, ttsPayResult);
        payPriceChange.show();
    }

    /**
     * 支付金额改变时候回调函数
     * @param payActionData payActionData
     * @param newPrice newPrice
     */
    public void doPayPriceChange(PayActionData payActionData, double newPrice, TTSPayResult ttsPayResult) {
        // Public entry that hands its arguments unchanged to the subclass hook.
        onPayPriceChanged(payActionData, newPrice, ttsPayResult);
    }

    protected abstract void onPayPriceChanged(PayActionData payActionData, double newPrice, TTSPayResult ttsPayResult);

    @Override
    public void onNetError(NetworkParam networkParam) {
        super.onNetError(networkParam);

        // Only the pay, card BIN and guarantee calls are logged, with order ID, SIM operator and
        // network type; key must be non-null.
        if(networkParam.key.equals(PayServiceMap.TTS_PAY) || networkParam.key.equals(PayServiceMap.TTS_CARD_BIN)
                || networkParam.key.equals(PayServiceMap.TTS_GUARANTEE)) {
            UELog ueLog = new UELog(getContext());
            ueLog.log(networkParam.key.toString(), "orderID:" + mActivity.payController.payCommonInfo.qOrderId
                    + "sim:" + Globals.getInstance().getDeviceInfo().getSimOperator()
                    + "networkType:" + Globals.getInstance().getDeviceInfo().getNetworkInfoDesc());
        }
    }

    //////////////////////////////////////////////////////////////////get & set////////////////////////////////////////////////////////////////////////////
    public TTSPayCommonInfo getCommonInfo() {
        return mActivity.payController.payCommonInfo;
    }

    protected void  setCommonInfo(TTSPayCommonInfo info) {
        mActivity.payController.payCommonInfo = info;
    }

    public PayInfo getPayInfo() {
        return mActivity.payData.payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        mActivity.payData.payInfo = payInfo;
    }

    ///////////////////////////////////////////////////////////////////////PriceUtil start//////////////////////////////////////////////////////////////////////////////////
    public enum PriceType {
        ORDER,
        GUARANTEE,
        PAYAMOUNT
    }

    /**
     * All three enum cases are handled; a null priceType throws NullPointerException at the
     * switch.
     */
    public double getDoublePrice(PriceType priceType) {
        double d = 0.0;
        switch (priceType) {
            case ORDER:
                d = getCommonInfo().orderPrice;
                break;
            case GUARANTEE:
                // The guarantee price is held as a string and parsed here, unlike orderPrice,
                // which is already a double.
                d = BusinessUtils.parseDouble(getCommonInfo().guaranteePrice);
                break;
            case PAYAMOUNT:
                double orderPrice =getCommonInfo().orderPrice;
                // PAYAMOUNT is the order price, plus the calculated value of the extra order
                // infos, plus the Alipay user fee when one applies.
                if (!ArrayUtils.isEmpty(getPayInfo().payThrough.cExtraOrderInfos)) {
                    orderPrice += ExtSaleUtils.getCalculateValue(getPayInfo().payThrough.cExtraOrderInfos);
                }
                OrderExtraInfo.PayUserFeeInfo payUserFeeInfo = getAliPayFeeInfo();
                if(payUserFeeInfo != null) {
                    // The price is first rounded half-up to two places, then the fee is rounded up
                    // at two places. Example: orderPrice 99.99 and userFeeRate "0.006" give
                    // 0.59994, which rounds up to 0.60, so the total is 100.59 and userFee becomes
                    // "0.6".
                    BigDecimal priceBigValue= BigDecimal.valueOf(orderPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                    // The BigDecimal string constructor needs userFeeRate to be a numeric string;
                    // null or non-numeric text throws.
                    BigDecimal feeRateBigValue = new BigDecimal(payUserFeeInfo.userFeeRate);
                    double feeRate = priceBigValue.multiply(feeRateBigValue).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
                    // Side effect: each PAYAMOUNT computation overwrites userFee in the live
                    // Alipay fee info, which getOrderExtraInfoJsonStr then copies.
                    payUserFeeInfo.userFee = "" + feeRate;
                    orderPrice += feeRate;
                }
                d = orderPrice;
                break;
        }
        return d;
    }

    public String getStringPrice(PriceType priceType) {
        return BusinessUtils.formatDouble2String(getDoublePrice(priceType));
    }
    ///////////////////////////////////////////////////////////////////////PriceUtil end//////////////////////////////////////////////////////////////////////////////////

    protected boolean doSimplePswValidate() {
        // The check applies only to balance payment (type 4) with an owned simple password. If
        // that password is not valid, the password input screen is launched under
        // REQUEST_FOR_SIMPLEPSW, and false tells the caller not to go on yet.
        if (getPaySelector().isPayTypeChecked(4) && mActivity.simplePswManager.isUCSimplePswOwned()) {
            boolean isValid = mActivity.simplePswManager.isUCSimplePswValid();
            if (!isValid) {
                StartComponent.gotoTransparentInputPasswordActivity(PayFragment.this, 2, REQUEST_FOR_SIMPLEPSW);
                return false;
            }
        }
        return true;
    }

    /**
     * 需要内联接口带简单快捷支付密码时更新pay2pay显示
     *
     * @param payButton payButton
     * @param token token
     */
    protected void setBtn2Pay(TextView payButton, String token) {
        // With a null or empty token, the button keeps whatever text it already had.
        if (!TextUtils.isEmpty(token)) {
            payButton.setText("立即支付");
        }
    }

    /**
     * 余额setBtn2Next
     *
     * @param btn2Next btn2Next
     */
    public void setBtn2Next(TextView btn2Next) {
        // This is the same condition under which doSimplePswValidate stops the payment, so the
        // button reads "下一步" when pressing it leads to password entry; otherwise its text is left
        // unchanged.
        if (getPaySelector().isPayTypeChecked(4) && mActivity.simplePswManager.isUCSimplePswOwned() && !mActivity.simplePswManager.isUCSimplePswValid()) {
            btn2Next.setText("下一步");
        }
    }
}
