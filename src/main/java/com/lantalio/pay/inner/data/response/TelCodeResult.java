/*
 * Reply to sending an SMS code; status and statusmsg are both kept as strings.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 短信验证码发送结果，status为"0"表示发送成功
 */
public class TelCodeResult extends BaseResult {
	public static final String TAG = "TelCodeResult";
	private static final long serialVersionUID = 1L;

	public String status;
	public String statusmsg;
}
