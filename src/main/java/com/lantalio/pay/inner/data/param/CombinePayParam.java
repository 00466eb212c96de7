/*
 * Request parameters for a combined payment: order, card, cardholder, verification and user fields
 * plus combineInfo and orderExtraInfo as plain strings. The JSONType orders list fixes the
 * fastjson output order, and unset fields stay null.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"domain", "business", "order", "amount", "venderOrderId", "bankId", "cardNo", "pbankId",
		"expiredDate", "cvv2", "idType", "cardHolderId", "cardHolderName", "phone", "payForm", "telCode",
		"payWrapperId", "bindCard", "userId", "credit", "password", "cardInfo", "payToken", "combineInfo",
		"orderExtraInfo","mobilePwdType","vcodeBusiType"})
public class CombinePayParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String domain;
	public String business;
	public String order;
	public String amount;
	public String venderOrderId;

	public String bankId;

	public String cardNo;

	public String pbankId;

	public String expiredDate;

	public String cvv2;

	public String idType;

	public String cardHolderId;

	public String cardHolderName;

	public String phone;

	public String payForm;

	public String telCode;

	public String payWrapperId;

	public String bindCard;

	public String userId;

	public String credit;

	public String password;

	public String cardInfo;

	public String payToken;

	// Kept as a String, so structured combine data must already be serialized to JSON text before
	// it is placed here.
	public String combineInfo;

	// 订单扩展信息
	public String orderExtraInfo;

	//混合支付密码/简单支付密码类型
	public String mobilePwdType;
	// Listed last in the orders array as well, so it is written after mobilePwdType.
	public String vcodeBusiType;

}
