/*
 * Request parameters for paying with a coupon: order, vendor, pay type, user and token fields, in
 * the output order given by JSONType. Every field starts null.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"domain", "business", "order", "amount", "venderId", "venderOrderId", "payType",
		"payWrapperId", "userId", "payForm", "combineInfo", "payToken", "orderExtraInfo" })
public class CouponPayParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String domain;
	public String business;
	public String order;
	public String amount;
	public String venderId;
	public String venderOrderId;
	public String payType;

	public String payWrapperId;


	public String userId;

	public String payForm;

	// Text form of the combine data, like the other combined requests.
	public String combineInfo;

	public String payToken;


	// 订单扩展信息
	public String orderExtraInfo;

}
