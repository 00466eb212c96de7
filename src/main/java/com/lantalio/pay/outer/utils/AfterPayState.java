package com.lantalio.pay.outer.utils;

/**
 * 支付后状态
 */
public enum AfterPayState {

    PAY_SUCCESS,

    PAY_ONPAY,

    PAY_FAILED,

    GUA_SUCCESS,

    GUA_ONPAY,

    GUA_FAILED
}
