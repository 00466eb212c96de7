/*
 * Request parameters for sending an SMS verification code, with the mobile, order, redundant card
 * details and bank codes written in the JSONType order. The int constants name code types, while
 * every field, including vcodeType, is a String.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = { "mobile", "venderId", "userId", "vcodeType", "wrapperId", "domain", "orderNo",
		"cardNo", "amount", "cardType", "bankName", "cardHolderId", "idType", "cardHolderName", "cvv",
		"expiredDate", "vcodeBusiType", "pmCode", "tppCode", "bankCode", "pBankId" })
public class TelCodeParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	/**
	 * 余额支付短信验证码
	 */
	public static final int TYPE_BALANCE_PAY = 1;

	/**
	 * 其它业务短信验证码
	 */
	public static final int TYPE_OTHER = 3;

	/**
	 * 手机验证码鉴权
	 */
	public static final int TYPE_AUTH = 4;

	public String mobile;
	public String venderId;
	public String userId;
	// A String, while the TYPE_ constants are ints, so a caller converts one, for example 4 to
	// "4", before setting it.
	public String vcodeType;
	public String wrapperId;
	public String domain;
	public String orderNo;
	// 冗余卡信息
	public String cardNo;
	public String amount;
	public String cardType;
	public String bankName;
	public String cardHolderId;
	public String idType;
	public String cardHolderName;
	public String cvv;
	public String expiredDate;
	
	public String vcodeBusiType;
	public String pmCode;
	public String tppCode;
	public String bankCode;
	public String pBankId;
}
