/*
 * Withdrawal submission result: a flag plus a status code and message.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 提现结果
 */
public class WithdrawResult extends BaseResult {
	public static final String TAG = "WithdrawResult";
	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String status;
	public String statusmsg;
}
