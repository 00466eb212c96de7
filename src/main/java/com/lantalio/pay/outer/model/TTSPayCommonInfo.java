/*
 * Serializable bundle of order and payment context shared across the payment flow: order number
 * and price, contact mobile, a token and several wrapper ids for specific requests, plus the
 * guarantee amount and rule as strings.
 */
package com.lantalio.pay.outer.model;

import java.io.Serializable;

/**
 * 支付公共信息，由支付控制器组装（{@link com.lantalio.pay.outer.controller.BasePayController#assemblePayParam()}）
 */
public class TTSPayCommonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderNo;// 订单号
    public String qOrderId;
    /**
     * orderPrice is a double while guaranteePrice is a string, so one must be converted before the
     * two are compared.
     */
    public double orderPrice;// 订单金额
    public String mobile;// 联系人手机号
    public String extparams;
    public String domain;
    public String payToken;
    public String wrapperIdforVerifyCodeForPay;
    public String wrapperid;
    public String wrapperIdforCardBin;
    public String syscode;
    public String guaranteePrice;// 担保金额
    public String guaranteeRule;// 担保规则
}
