/*
 * Body for a withdrawal. It carries the amount, the target card and holder, the password with its
 * type, and flags for whether the card is bound, all as strings.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 提现
 */
@JSONType(orders = { "amount", "customerName", "bankId", "bankName", "cardNo", "isBinded", "userId", "password", "mobilePwdType", "telNo", "bindCard" })
public class WithdrawParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "WithdrawParam";

	public String amount;
	public String customerName;
	public String bankId;
	public String bankName;
	public String cardNo;
	public String isBinded;
	public String userId;
	public String password;
	public String mobilePwdType;
	public String telNo;
	public String bindCard;
}
