/*
 * Drives one cashier session for a particular business: the constructor assembles payCommonInfo,
 * and CashierActivity and the pay fragments then call the public methods in order, first for the
 * before-pay request and its result, then for after-pay, and finally dealPayResult or backPressed.
 * Most public methods just delegate to an abstract or overridable on… hook, so subclasses change
 * behaviour without changing the call sites. Results leave through qBackForResult, which stamps an
 * action code into the bundle and returns it through the hosting IBaseActFrag.
 */
package com.lantalio.pay.outer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.outer.constants.ActionConstants;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.response.TTSPostPayResult;
import com.lantalio.pay.outer.utils.AfterPayState;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;

import java.util.Map;

/**
 * 对于PayData各项数据的赋值或修改操作，请在具体类中完成。
 * {@link #assemblePayParam()}
 */
public abstract class BasePayController {
    public static final String TAG = "BasePayController";
    public static final String BUSINESS_INFO_HEAD_VIEW = "business_info_head_view";
    public static final String BUSINESS_INFO_VIEW = "business_info_view";

    /**
     * Public and mutable: CashierActivity overwrites orderPrice, and beforePayResult may replace
     * payToken.
     */
    public TTSPayCommonInfo payCommonInfo;
    protected final IBaseActFrag actFrag;
    protected final Context context;
    protected final BasePayData payData;

    public BasePayController(IBaseActFrag actFrag, BasePayData payData) {
        this.actFrag = actFrag;
        this.payData = payData;
        this.context = actFrag.getContext();
        // onAssemblePayParam runs from here, inside the superclass constructor, so a subclass's
        // own field initializers have not run yet and its fields still hold default values inside
        // that hook.
        payCommonInfo = assemblePayParam();
    }


    /**
     * 组装去支付接口所需要的参数，由具体app的实现类重写该方法填充TTSPayCommonInfo.
     *
     * @param payCommonInfo
     */
    protected abstract boolean onAssemblePayParam(TTSPayCommonInfo payCommonInfo);

    protected abstract Map<String, View> onBusinessInfoView();

    protected abstract boolean onContainsBeforePayRequest(IServiceMap callback);

    protected abstract boolean onContainsAfterPayRequest(IServiceMap callback);

    protected abstract BaseResultData onBeforePayRequest(PatchTaskCallback callback, BeforePayNecessaryInfo payInfo);

    protected abstract BaseResultData onBeforePayResult(NetworkParam result, PayFragment fragment);

    protected abstract BaseResultData onAfterPayRequest(PatchTaskCallback callback);

    protected abstract BaseResultData onBackPressed();


    public TTSPayCommonInfo assemblePayParam() {
        if (payData.payInfo.payThrough != null &&
            !TextUtils.isEmpty(payData.payInfo.payThrough.reqHttpFlag)) {
            // This sets a static flag shared by every request builder: any casing of "ON" turns it
            // on and any other non-empty value turns it off, while a null payThrough or an empty
            // flag leaves the previous value in place.
            PayDataBuilder.SECURE_HTTP_OPEN_STATUS = "ON".equalsIgnoreCase(
                    payData.payInfo.payThrough.reqHttpFlag);
        }

        TTSPayCommonInfo payCommonInfo = new TTSPayCommonInfo();
        payCommonInfo.domain = payData.payInfo.domain;
        payCommonInfo.wrapperIdforVerifyCodeForPay = payData.payInfo.payWrapperId;
        payCommonInfo.payToken = payData.payInfo.payToken;
        // 其余支付参数由具体实现类填充
        onAssemblePayParam(payCommonInfo);
        return payCommonInfo;
    }

    /**
     * #======================================== 1、BeforePay
     * ========================================#
     */

    public boolean containsBeforePayRequest(IServiceMap callback) {
        return onContainsBeforePayRequest(callback);
    }

    public BaseResultData beforePayRequest(final PatchTaskCallback callback, BeforePayNecessaryInfo necessaryInfo) {
        return onBeforePayRequest(callback, necessaryInfo);
    }

    public BaseResultData beforePayResult(NetworkParam result, PayFragment fragment) {
        BaseResult baseResult = result.result;
        if (baseResult instanceof BasePrePayResult) {
            BasePrePayResult prePayResult = (BasePrePayResult) baseResult;
            BasePrePayData prePayData = prePayResult.getPrePayData();
            // The token from the pre-pay response replaces the current one only when it is
            // non-empty and different, so later pay requests carry the newest token.
            if (prePayData != null && !TextUtils.isEmpty(prePayData.payToken) &&
                !prePayData.payToken.equals(payCommonInfo.payToken)) {
                payCommonInfo.payToken = prePayData.payToken;
            }
        }
        return onBeforePayResult(result, fragment);
    }

    /**
     * #======================================== 2、AfterPay
     * ========================================#
     */

    public boolean containsAfterPayRequest(IServiceMap callback) {
        return onContainsAfterPayRequest(callback);
    }

    public BaseResultData afterPayRequest(final PatchTaskCallback callback) {
        return onAfterPayRequest(callback);
    }

    public BaseResultData afterPayResult(NetworkParam result) {
        return onAfterPayResult(result);
    }

    /**
     * AfterPay返回解析 默认实现了统一支付和担保支付的返回解析处理方法
     *
     * @param result
     * @return BaseResultData 成功时flag为0，否则为1
     */
    protected BaseResultData onAfterPayResult(NetworkParam result) {
        BaseResultData baseResultData = new BaseResultData();
        // Starts as UNSHOW (1) and becomes SHOW_MESSAGE (0) only on success. For example, a
        // guarantee cashier returning the GUARANTEE_ONPAY code maps to GUA_ONPAY and keeps flag 1.
        baseResultData.flag = Constants.BACKPRESS_UNSHOW_MESSAGE;
        // The cast assumes the after-pay request produced a TTSPostPayResult.
        TTSPostPayResult postPayResult = (TTSPostPayResult) result.result;
        boolean isGuarantee = PayUtils.isGuaranteeCashier(payData.payInfo);
        int statusCode = postPayResult.bstatus.code;
        AfterPayState afterPayState;
        if (isGuarantee) {
            if (statusCode == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
                afterPayState = AfterPayState.GUA_SUCCESS;
                baseResultData.flag = Constants.BACKPRESS_SHOW_MESSAGE;
            } else if (statusCode == GuaranteeState.GUARANTEE_ONPAY.getCode()) {
                afterPayState = AfterPayState.GUA_ONPAY;
            } else {
                afterPayState = AfterPayState.GUA_FAILED;
            }
        } else {
            if (statusCode == PayState.SUCCESS.getCode()) {
                afterPayState = AfterPayState.PAY_SUCCESS;
                baseResultData.flag = Constants.BACKPRESS_SHOW_MESSAGE;
            } else if (statusCode == PayState.ONPAY.getCode()) {
                afterPayState = AfterPayState.PAY_ONPAY;
            } else {
                afterPayState = AfterPayState.PAY_FAILED;
            }
        }
        // Navigation or the alert happens here, before the flag is returned to the caller.
        handleAfterPayState(afterPayState, postPayResult);
        return baseResultData;
    }

    /**
     * 处理afterpay后的状态，根据不同app进行定制
     */
    protected void handleAfterPayState(AfterPayState afterPayState, TTSPostPayResult postPayResult) {
        // Action stays 0 for every non-success state; the switch only picks the success action
        // code.
        int action = 0;
        switch (afterPayState) {
            case PAY_SUCCESS:
                action = ActionConstants.ACTION_PAY_SUCCESS;
                break;
            case PAY_ONPAY:
                break;
            case PAY_FAILED:
                break;
            case GUA_SUCCESS:
                action = ActionConstants.ACTION_GUARANTEE_SUCCESS;
                break;
            case GUA_ONPAY:
                break;
            case GUA_FAILED:
                break;
        }
        // Only the two success states return to the caller, wrapping the post-pay result as
        // TTSPayResult; every other state shows bstatus.des and leaves the cashier open.
        if (afterPayState.equals(AfterPayState.PAY_SUCCESS) || afterPayState.equals(AfterPayState.GUA_SUCCESS)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TTSPayResult", new TTSPayResult(postPayResult));
            qBackForResult(ActionConstants.ACTION, action, Activity.RESULT_OK, bundle);
        } else {
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), postPayResult.bstatus.des);
        }
    }

    /**
     * Default answers for the optional view and text hooks; a subclass overrides only what it
     * needs.
     */
    public boolean alwaysExpandPayArea() {
        return false;
    }

    public Map<String, View> businessInfoView() {
        return onBusinessInfoView();
    }

    public View businessPriceInfoView() {
        return null;
    }

    // 不需要设置 可直接return null
    public View businessRuleInfoView() {
        return null;
    }

    public String getGuaranteePriceHintText() {
        return "支付金额";
    }

    public void dealPayResult(int payType, int status, Bundle bundle) {
        onDealPayResult(payType, status, bundle);
    }

    /**
     * 处理支付结果
     * 
     * @param status
     * @param bundle
     */
    protected void onDealPayResult(int payType, int status, Bundle bundle) {
        // The bundle must carry a TTSPayResult for the non-success paths, because they read
        // statusmsg from it.
        TTSPayResult ttsPayResult = (TTSPayResult) bundle.get("TTSPayResult");

        // Example: payType 2 with status equal to the ONPAY code goes to the order-list dialog,
        // while any other non-success status shows statusmsg in an alert.
        if (payType == Constants.BACKPRESS_PAY) {
            if (status == PayState.SUCCESS.getCode()) {
                // 支付跳转
                qBackForResult(ActionConstants.ACTION, ActionConstants.ACTION_PAY_SUCCESS, Activity.RESULT_OK, bundle);
            } else {
                if (status == PayState.ONPAY.getCode()) {
                    qBackToOrderList(ttsPayResult.statusmsg);
                } else {
                    actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
                }
            }
        } else if (payType == Constants.BACKPRESS_GUARANTEE) {
            if (status == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
                // 担保跳转
                qBackForResult(ActionConstants.ACTION, ActionConstants.ACTION_GUARANTEE_SUCCESS, Activity.RESULT_OK,
                        bundle);
            } else {
                if (status == GuaranteeState.GUARANTEE_ONPAY.getCode()) {
                    qBackToOrderList(ttsPayResult.statusmsg);
                } else {
                    actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
                }
            }
        } else {
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
        }

    }

    protected void qBackForResult(String key, int retCode, int resultCode, Bundle data) {
        // Copies order extension info into any attached result before return, when payThrough is
        // present.
        TTSPayResult ttsResult = (TTSPayResult) data.getSerializable("TTSPayResult");
        if (ttsResult != null && payData.payInfo.payThrough != null) {
            ttsResult.qMallOrderExtInfo = payData.payInfo.payThrough.cQMallOrderExtInfo;
        }
        // The retCode is written after the ext-info step, so an existing value under key is always
        // overwritten.
        data.putInt(key, retCode);
        actFrag.qBackForResult(resultCode, data);
    }

    /**
     * 跳转到返回延迟的提示以及返回订单列表的对话框
     *
     * @param message
     */
    protected void qBackToOrderList(String message) {
        // The dialog is non-cancelable and ignores outside touches, so its single button is the
        // only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.pub_pay_notice)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("查看订单列表", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A new empty bundle carries no TTSPayResult, so qBackForResult skips the
                        // ext-info copy and returns only ACTION_ORDER_LIST.
                        Bundle bundle = new Bundle();
                        qBackForResult(ActionConstants.ACTION,
                                ActionConstants.ACTION_ORDER_LIST, Activity.RESULT_OK, bundle);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @SuppressWarnings("SpellCheckingInspection")
    public BaseResultData backPressed() {
        return onBackPressed();
    }

    // 获取支付类型
    protected int getPayType() {
        // Only the first pay type is checked; the list must be non-empty, or get(0) throws.
        PayInfo.PayTypeInfo payType = payData.payInfo.payTypeList.get(0);
        int ret = Constants.BACKPRESS_PAY;
        // Types 6, 7, 12 and 13 map to BACKPRESS_GUARANTEE (3); listed and unlisted types alike
        // give BACKPRESS_PAY (2). For example, type 12 returns 3 and type 9 returns 2.
        switch (payType.type) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 8:
            ret = Constants.BACKPRESS_PAY;
            break;
        case 6:
        case 7:
        case 12:
        case 13:
            ret = Constants.BACKPRESS_GUARANTEE;
            break;
        default:
            break;
        }
        return ret;
    }
}
