/*
 * Wraps the payment plugin's doPay. It checks the inputs, builds a request map with the
 * environment, the request string and a package name, and launches the plugin from the caller's
 * Activity. The plugin's callback is then translated into a PayecoResponseResult carrying a
 * PayState and a message. Invalid input is reported to the caller's PayecoPayCallBack at once.
 * Otherwise the caller's callback runs once per plugin callback.
 */
package com.lantalio.pay.inner.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.inner.data.response.PayecoResponseResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;
import com.payeco.android.plugin.PayecoPluginPayCallBack;
import com.payeco.android.plugin.PayecoPluginPayIn;

import java.util.HashMap;
import java.util.Map;

public class PayecoPluginUtils {
    private static final String TAG = "PayecoPluginUtils";
    /**
     * Key names for the request map sent to the plugin; THE_PACKAGE_NAME below is another.
     */
    private static final String ENVIRONMENT ="Environment";
    private static final String UPPAY_REQ = "upPay.Req";
    private static final String MSG_RET= "RetMsg";
    private static final String CODE_RET= "RetCode";
    /**
     * "01" is sent unless PayUtils.isTestPayeco() returns true, in which case "00" is sent.
     */
    private static final String ENVIRONMENT_FORMAL  = "01";
    private static final String ENVIRONMENT_TEST  = "00";
    /**
     * This success code is checked against both the plugin's errCode and the parsed respCode.
     */
    private static final String CODE_RET_SUCCESS = "0000";
    /**
     * A success respCode marks the payment as paid only when it is combined with this Status.
     */
    private static final String STATUS_CODE_SUCCESS = "02";
    private static final String THE_PACKAGE_NAME = "thePackageName";
    /**
     * This respCode is mapped to PayState.CANCEL.
     */
    private static final String RESPONSE_CODE_CANCEL = "W101";
    private static final String ERR_CODE_PARAM_INVALID = "err_code_param_invalid";
    private static final String ERR_MSG_COMMON_SUCCESS = "支付成功";
    private static final String ERR_MSG_CANCEL = "支付取消";
    private static final String ERR_MSG_COMMON_FAILED = "支付失败";
    private static final String ERR_MSG_PARAM_INVALID = "支付失败，参数不合法";


    /**
     * Results reach payecoPayCallBack through the plugin's callback, except for rejected input,
     * which is reported before returning.
     */
    public static void doPay(IBaseActFrag context, String upPayReq, final PayecoPayCallBack
            payecoPayCallBack){
        QLog.d(TAG, "payeco plugin doPay. param baseActFrag = "+context+",upPayReq = "+upPayReq+",payecoPayCallBack = "+payecoPayCallBack, new Object[0]);
        // Rejects an empty request, a null callback, a missing context, or a context that is not
        // an Activity, because the plugin is launched with an Activity. A null callback also lands
        // here, which is why the callback is null-checked before being notified.
        if((TextUtils.isEmpty(upPayReq)) ||
                (payecoPayCallBack==null) || (context==null) || (context.getContext() == null) || !(context.getContext() instanceof Activity)){
            QLog.d(TAG, "payeco plugin doPay. context is null or not subClass of Activity ,return ", new Object[0]);
            PayecoResponseResult payecoResponseResult = new PayecoResponseResult();
            payecoResponseResult.setData(PayState.FAILED, ERR_MSG_PARAM_INVALID);
            if(payecoPayCallBack!=null){
                payecoPayCallBack.onCallBack(payecoResponseResult);
            }
            return;
        }

        boolean isTestPayeco = PayUtils.isTestPayeco();
        String environment;
        // Picks the environment code for the request map.
        if(isTestPayeco){
            environment = ENVIRONMENT_TEST;
        }else{
            environment = ENVIRONMENT_FORMAL;
        }
        QLog.d(TAG, "payeco plugin doPay. isTestPayeco:"+isTestPayeco +" environment ："+environment, new Object[0]);

        Map<String, Object> mapData = new HashMap<String, Object>();
        mapData.put(ENVIRONMENT, environment);
        mapData.put(UPPAY_REQ, upPayReq);
        mapData.put(THE_PACKAGE_NAME, "com.lantalio.pay");
        // The Activity cast is guaranteed by the instanceof check above.
        PayecoPluginPayIn.doPay((Activity)context.getContext(), mapData, new PayecoPluginPayCallBack() {
            @Override
            public void callBack(String result, String errCode, String errMsg) {
                QLog.d(TAG, "payeco plugin callback. result = "+result+",errCode = "+errCode+",errMsg = "+errMsg, new Object[0]);
                PayecoResponseResult payecoResponseResult = new PayecoResponseResult();
                // The result counts only when it is non-empty and errCode is empty or "0000". For
                // example, a result with errCode "0000" goes on to parsing, while an empty result
                // fails with the plugin's errMsg, or the generic failure text if errMsg is null.
                if(!TextUtils.isEmpty(result)&&(TextUtils.isEmpty(errCode)||errCode.equals(CODE_RET_SUCCESS))) {
                    QLog.d(TAG, "payeco plugin callback. result:" + result, new Object[0]);
                    PayecoResponseResult.PayecoResponseData responseData = JSON.parseObject(result, PayecoResponseResult.PayecoResponseData.class);
                    // The parsed data is kept on the result even when it later maps to a failure.
                    payecoResponseResult.payecoResponseData = responseData;
                    if(responseData!=null){
                        QLog.d(TAG, "payeco plugin callback.responseData:" + responseData, new Object[0]);
                        QLog.d(TAG, "payeco plugin callback. respCode:" +(responseData.respCode)
                                +" status:"+(responseData.Status),new Object[0]);
                        // Mapping: respCode "0000" with Status "02" is SUCCESS, and "0000" with
                        // any other Status is FAILED. "W101" is CANCEL, and any other code is
                        // FAILED. Failures carry respDesc, or the generic failure text when
                        // respDesc is null.
                        if(CODE_RET_SUCCESS.equals(responseData.respCode)){
                            if(STATUS_CODE_SUCCESS.equals(responseData.Status)){
                                payecoResponseResult.setData(PayState.SUCCESS, ERR_MSG_COMMON_SUCCESS);
                            }else{
                                payecoResponseResult.setData(PayState.FAILED, responseData.respDesc==null?ERR_MSG_COMMON_FAILED:responseData.respDesc);
                            }
                        }else if(RESPONSE_CODE_CANCEL.equals(responseData.respCode)){
                            payecoResponseResult.description = ERR_MSG_CANCEL;
                            payecoResponseResult.setData(PayState.CANCEL, ERR_MSG_CANCEL);
                        }else{
                            payecoResponseResult.setData(PayState.FAILED, responseData.respDesc==null?ERR_MSG_COMMON_FAILED: responseData.respDesc);
                        }
                    }else{
                        // A null parse result, for example from a JSON null literal, falls back to
                        // a generic failure.
                        QLog.e(TAG, "payeco plugin callback.Paser result error! result:"+result, new Object[0]);
                        payecoResponseResult.setData(PayState.FAILED, ERR_MSG_COMMON_FAILED);
                    }
                    if(payecoPayCallBack!=null){
                        payecoPayCallBack.onCallBack(payecoResponseResult);
                    }
                }else{
                    QLog.d(TAG, "payeco plugin callback. pay err occur:result is empty or errCode not equals 0000", new Object[0]);
                    payecoResponseResult.setData(PayState.FAILED, errMsg==null ? ERR_MSG_COMMON_FAILED : errMsg);
                    if(payecoPayCallBack!=null){
                        payecoPayCallBack.onCallBack(payecoResponseResult);
                    }
                }
            }
        });
        // This only logs that the request was handed to the plugin; it does not mean the payment
        // succeeded.
        QLog.d(TAG, "doPay() send pay request success", new Object[0]);
    }

    /**
     * Receives one translated result for each plugin callback or input rejection.
     */
    public interface PayecoPayCallBack{
        public void onCallBack(PayecoResponseResult payecoResponseResult);
    }
}
