/*
 * Pay type data for balance payment, with a factory that presets the balance.
 */
package com.lantalio.pay.outer.model;

import com.lantalio.pay.inner.data.response.core.PayInfo;

/**
 * 账户支付数据
 *
 */
public class AccountBalancePayTypeInfo extends PayInfo.PayTypeInfo {
    public static final String TAG = "AccountBalancePayTypeInfo";
    private static final long serialVersionUID = 1L;
    public String cPassword; // 是否有支付密码
    public String accountPhone; // 短信验证的手机号
    /**
     * Compared with the new price in PayFragment.getPayActionData; a price above this value sends
     * the user back to the cashier.
     */
    public double balance = 0.0; // 账户余额
    public String payUrl;
    public PayInfo.AccountBalancePayNeedItems payNeedItems;
    public String pwdActiveType; // 密码激活类型
    public String userId; // 支付用户Id
    public String findTradePassword; // 找回交易密码

    public static AccountBalancePayTypeInfo create() {
        AccountBalancePayTypeInfo balancePayTypeInfo = new AccountBalancePayTypeInfo();
        // The returned instance has a balance of 10000 and every other field at its default.
        balancePayTypeInfo.balance = 10000;
        return balancePayTypeInfo;
    }
}
