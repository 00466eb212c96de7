/*
 * Query body for the user's bank cards. imgSize is sent as a string, and the fields follow the
 * JSONType order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 我的银行卡
 */
@JSONType(orders = { "userName", "uuid", "userId", "imgSize" })
public class UCBankListParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "UCBankListParam";

	public String userName;
	public String uuid;
	public String userId;
	public String imgSize;
}
