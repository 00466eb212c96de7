/*
 * Response to requesting a verification code for the balance account; it adds only a tag to
 * BaseResult.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 余额账户验证码
 */
public class TTSBalanceAccountVerifyCodeResult extends BaseResult {
	public static final String TAG = "TTSBalanceAccountVerifyCodeResult";
	private static final long serialVersionUID = 1L;
}
