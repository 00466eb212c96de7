/*
 * Query body for the account balance. Its keys are spelled userid and uname, which differs from
 * the userId used in other params.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 账户余额
 */
@JSONType(orders = { "uuid", "userid", "uname" })
public class TTSBalanceInfoParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "TTSBalanceInfoParam";

	public String uuid;
	public String userid;
	public String uname;
}
