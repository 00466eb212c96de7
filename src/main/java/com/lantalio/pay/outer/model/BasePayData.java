/*
 * Serializable holder for the cashier's pay choice data and one extra payload, with a helper that
 * parses PayInfo from JSON.
 */
package com.lantalio.pay.outer.model;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

/**
 * 基础支付相关请求的响应参数封装（客户端请求响应模型）
 *
 */
public class BasePayData implements Serializable {
    public static final String TAG = "BasePayData";
    private static final long serialVersionUID = 1L;

    public Serializable EXT_UNIQUE; // 特殊支付类型或其他（比如交易详情的支付）额外数据
    public PayInfo payInfo; // 支付选择相关的信息

    /**
     * Parses with fastjson; any exception is logged and null is returned, so callers must handle a
     * null result.
     */
    public static PayInfo parsePayInfo(String jsonString) {
        PayInfo payInfo = null;
        try {
            payInfo = JSON.parseObject(jsonString, PayInfo.class);
        } catch (Exception e) {
            QLog.e(e);
        }
        return payInfo;
    }
}
