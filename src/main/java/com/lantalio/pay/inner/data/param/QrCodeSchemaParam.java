/*
 * Carries the user id, token and mobile for the scanned-cashier jump. fastjson writes them in the
 * order listed in JSONType.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 扫码收银台跳转信息
 */
@JSONType(orders = { "userId", "token", "mobile" })
public class QrCodeSchemaParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "QrCodeSchemaParam";

	public String userId;
	public String token;
	public String mobile;
}
