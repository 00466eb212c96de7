/*
 * Body for the withdrawal preparation step. It carries only the user id, declared in the JSONType
 * orders.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 提现准备
 */
@JSONType(orders = { "userId" })
public class WithdrawPrepareParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "WithdrawPrepareParam";

	public String userId;
}
