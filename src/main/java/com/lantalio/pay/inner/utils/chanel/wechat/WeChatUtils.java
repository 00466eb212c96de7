/*
 * Exposes the WeChat AppID constant through a single static getter.
 */
package com.lantalio.pay.inner.utils.chanel.wechat;

/**
 * 微信支付工具
 */
public class WeChatUtils {

    /**
     * 本应用在微信开放平台登记的AppID；本应用没有登记，为空
     */
    private static final String WECHAT_APP_ID = "";

    public static String getWechatAppID() {
        return WECHAT_APP_ID;
    }
}
