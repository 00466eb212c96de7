/*
 * Body for fetching the cashier's pay info again. fastjson writes the fields in the order the
 * JSONType list gives.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 重新获取支付信息（刷新收银台）参数
 */
@JSONType(orders = { "biz", "orderNo", "amount", "userId", "uuid", "username", "domain",
		"wrapperId", "contactPhone", "payTimeMinute", "ext" })
public class GetPayInfoParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public String biz;
	public String orderNo;
	public String amount;
	public String userId;
	public String uuid;
	public String username;
	public String domain;
	public String wrapperId;
	public String contactPhone;
	// This is the only int field, so it is sent as 0 when it is left unset, while unset strings
	// stay null.
	public int payTimeMinute;
	public String ext;
}
