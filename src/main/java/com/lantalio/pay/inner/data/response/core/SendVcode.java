/*
 * Describes how to send an SMS verification code: the endpoint, the code type and business type,
 * optional channel codes and the fields that must be filled before sending.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * 发送短信验证码所需的信息
 */
public class SendVcode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 发送验证码的地址
     */
    public String url;

    /**
     * 验证码类型
     */
    public String vcodeType;

    /**
     * 验证码业务类型
     */
    public String vcodeBusiType;

    /**
     * The three codes are copied to the request only when non-empty.
     */
    public String pmCode;
    public String tppCode;
    public String bankCode;

    /**
     * 发送验证码前必须填写的项, 各项 valid 为 "true" 时必填; 为 null 时不做检查
     */
    public PayNeedItems vcodeNeedFields;
}
