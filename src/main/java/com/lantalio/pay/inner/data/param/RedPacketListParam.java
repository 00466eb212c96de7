/*
 * Query body for the red packet list. couponStatus is a string, and fastjson writes the fields in
 * the annotated order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 红包列表
 */
@JSONType(orders = { "uuid", "userId", "couponStatus" })
public class RedPacketListParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "RedPacketListParam";

	public String uuid;
	public String userId;
	public String couponStatus;
}
