/*
 * Result of SMS authentication: a success flag, a status code and a message for the user.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 短信鉴权结果
 */
public class UserAuthValidateResult extends BaseResult {
	public static final String TAG = "UserAuthValidateResult";
	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String status;
	public String statusmsg;
}
