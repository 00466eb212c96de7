/*
 * Holds the module, token and path for a scanned-cashier link. The JSONType annotation sets the
 * order in which they are serialized.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 扫码收银台链接的参数
 */
@JSONType(orders = { "module", "token", "path" })
public class QrCodeUrlParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "QrCodeUrlParam";

	public String module;
	public String token;
	public String path;
}
