/*
 * Request parameters for a general payment, with fields written by fastjson in the JSONType order.
 * Most fields start as empty strings, so they are never null unless a caller assigns null.
 * payType, payToken, orderExtraInfo and vcodeBusiType have no initializer and stay null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 通用支付请求参数
 */
@JSONType(orders = {"domain", "business", "order", "amount", "venderId", "venderOrderId", "bankId", "cardNo",
        "pbankId", "expiredDate", "cvv2", "idType", "cardHolderId", "cardHolderName", "phone", "payForm",
        "telCode", "payWrapperId", "bindCard", "userId", "credit", "payToken", "payType", "orderExtraInfo",
        "vcodeBusiType"})
public class PayEcoParam extends BaseParam
{

    private static final long serialVersionUID = 1L;

    /** 支付渠道 */
    public String payType;

    /** 订单域名 */
    public String domain = "";

    /** 业务类型 */
    public String business = "";

    /** 订单号 */
    public String order = "";

    /** 支付金额 */
    public String amount = "";

    /** 商家ID */
    public String venderId = "";

    /** 商家分配订单号 */
    public String venderOrderId = "";

    /** 银行ID */
    public String bankId = "";

    /** 卡号 */
    public String cardNo = "";

    /** 平台银行ID */
    public String pbankId = "";

    /** 过期时间 */
    public String expiredDate = "";

    /** 安全码 */
    public String cvv2 = "";

    /** 证件类型 */
    public String idType = "";

    /** 证件号码 */
    public String cardHolderId = "";

    /** 持卡姓名 */
    public String cardHolderName = "";

    /** 手机号码 */
    public String phone = "";

    /** 支付方式 */
    public String payForm = "";

    /** 验证码 */
    public String telCode = "";

    /** 支付Wrapper */
    public String payWrapperId = "";

    /** 绑定卡 */
    public String bindCard = "";

    /** 用户ID */
    public String userId = "";

    /** 免登授信 */
    public String credit = "";

    // No default value, unlike the fields above, so it is null until assigned.
    public String payToken;

    /** 订单扩展信息 */
    public String orderExtraInfo;

    public String vcodeBusiType;

}
