/*
 * Groups one PayNeedItem per card-payment input, reached from PayInfo.BankCard.payNeedItems. Any
 * field left unset stays null, so callers must check before use.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

public class PayNeedItems implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 卡号 */
    public PayNeedItem cardNo;
    /** 有效期 */
    public PayNeedItem expiredDate;
    /** 验证码 */
    public PayNeedItem cvv2;
    /** 持卡人证件号码 */
    public PayNeedItem cardHolderId;
    /** 持卡人姓名 */
    public PayNeedItem cardHolderName;
    /** 手机号 */
    public PayNeedItem phone;
    /** 短信验证码 */
    public PayNeedItem telCode;
    /** 支付密码 */
    public PayNeedItem password;
    /** 证件类型 */
    public PayNeedItem idType;
   }
