package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

/*
 * 支付后绑卡结果
 */
public class BindCardResult extends BaseResult {

	public static final String TAG = "BindCardResult";

	private static final long serialVersionUID = 1L;
}
