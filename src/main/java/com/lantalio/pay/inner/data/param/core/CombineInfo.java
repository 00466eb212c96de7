/*
 * One entry of a combined payment, holding its type, vendor, amount as sent by the server and, for
 * red-envelope entries only, the coupon number.
 */
package com.lantalio.pay.inner.data.param.core;

import java.io.Serializable;

/**
 * 组合支付中的一项, 以 JSON 数组形式放进支付参数的 combineInfo 字段
 */
public class CombineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 支付类型常量, 与 PayTypeInfo.type 相同
     */
    public int type;

    /**
     * 该项支付的金额, 保持服务端的字符串形式
     */
    public String payAmount;

    /**
     * 支付厂商ID
     */
    public String venderId;

    /**
     * 支付类型
     */
    public String payType;

    /**
     * 红包号, 只有红包支付项会填写, 其他项为 null
     */
    public String couponNo;
}
