/*
 * Response to setting the balance-payment password; no fields beyond BaseResult and its tag.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 余额支付设置密码
 */
public class TTSBalanceCreatePswResult extends BaseResult {
	public static final String TAG = "TTSBalanceCreatePswResult";
	private static final long serialVersionUID = 1L;
}
