/*
 * Body for adding a bank card. It carries the card number without blanks, the expiry month and
 * year, cvv2, and an SMS code with its business type.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 添加银行卡
 */
@JSONType(orders = { "cvv2", "userId", "loginName", "mobile", "cardIdWithNoBlank", "validMonth", "validYear", "vcodeBusiType", "smscode" })
public class UCBankCardBinParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "UCBankCardBinParam";

	public String cvv2;
	public String userId;
	public String loginName;
	public String mobile;
	public String cardIdWithNoBlank;
	public String validMonth;
	public String validYear;
	public String vcodeBusiType;
	public String smscode;
}
