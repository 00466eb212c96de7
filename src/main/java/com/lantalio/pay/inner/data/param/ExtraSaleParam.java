/*
 * Query body for the cashier's extra-sale offers. All fields are strings, including the order
 * amount, and fastjson writes them in the order the orders list gives.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 收银台附加销售（搭售）查询参数
 */
@JSONType(orders = { "busiOrderNo", "busiOrderAmount", "domain", "wrapperId", "userId", "syscode",
		"userName", "mobileNo" })
public class ExtraSaleParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public String busiOrderNo;
	public String busiOrderAmount;
	public String domain;
	public String wrapperId;
	public String userId;
	public String syscode;
	public String userName;
	public String mobileNo;
}
