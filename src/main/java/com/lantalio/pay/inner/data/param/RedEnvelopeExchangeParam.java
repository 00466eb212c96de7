/*
 * Body of the exchange request. RedEnvelopeExchangeActivity fills uuid, userId and the trimmed
 * code before sending it.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 红包兑换
 */
@JSONType(orders = { "uuid", "userId", "code" })
public class RedEnvelopeExchangeParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "RedEnvelopeExchangeParam";

	public String uuid;
	public String userId;
	public String code;
}
