/*
 * Request parameters for paying from the account balance, carrying the order, date, amount, user,
 * password, auth code, client id and token. mobilePwdType tells which kind of password was
 * entered, and fields are written in the JSONType order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"orderNo", "domain", "payDate", "amount", "userId", "password", "authCode", "payForm",
		     "clientVid","payToken", "orderExtraInfo", "mobilePwdType"})
public class TTSBalancePayParam extends BaseParam
{
	private static final long serialVersionUID = 1L;

	// 订单号
	public String orderNo;
	public String domain;
	// 支付时间
	public String payDate;
	// 支付金额
	public String amount;
	// 用户Id
	public String userId;
	// 支付密码
	public String password;

	// 第三方验证码
	public String authCode;
	// 支付方式
	public String payForm;
	// client id
	public String clientVid;

	// Declared without a comment, between clientVid and orderExtraInfo, matching its position in
	// the orders list.
	public String payToken;

	// 订单扩展信息
	public String orderExtraInfo;

	//混合支付密码/简单支付密码类型
	public String mobilePwdType;

	
}
