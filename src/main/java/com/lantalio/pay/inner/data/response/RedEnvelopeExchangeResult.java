/*
 * Result of exchanging a red envelope: a flag plus a status code and a message for the user.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 红包兑换结果
 */
public class RedEnvelopeExchangeResult extends BaseResult {
	public static final String TAG = "RedEnvelopeExchangeResult";
	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String status;
	public String statusmsg;
}
