/*
 * Hands an order to the Alipay client when it is installed, reporting the outcome as a Message on
 * the given Handler.
 */
package com.lantalio.pay.inner.utils.chanel.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 支付宝客户端（插件）支付。结果以 Message(what, "resultStatus={..};memo={..};result={..}") 交给 callback，
 * 由 {@link ResultChecker} 解析。
 */
public class AlipaySecurePayHelper {

    /**
     * 订单支付失败
     */
    private static final String STATUS_FAILED = "4000";

    /**
     * @return 是否已交给支付宝客户端
     */
    public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        // Returns false without sending any message when the client is missing, so the caller must
        // choose another path.
        if (!AlipayUtils.isAliPayPlugin(activity)) {
            return false;
        }
        // 本应用不带支付宝的支付服务接口，客户端无从接单：按支付失败回调
        Message msg = callback.obtainMessage(what,
                "resultStatus={" + STATUS_FAILED + "};memo={};result={}");
        // Delivered asynchronously; true is returned before the handler sees status 4000.
        callback.sendMessage(msg);
        return true;
    }
}
