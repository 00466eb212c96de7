/*
 * Response for preparing pay-password recovery; it carries no fields beyond BaseResult and its
 * tag.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 找回支付密码准备
 */
public class FindPasswordPrepareResult extends BaseResult {
	public static final String TAG = "FindPasswordPrepareResult";
	private static final long serialVersionUID = 1L;
}
