/*
 * Common response type for pay-service calls; it adds only its tag to BaseResult.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 支付服务通用返回
 */
public class BasePayResult extends BaseResult {
	public static final String TAG = "BasePayResult";
	private static final long serialVersionUID = 1L;
}
