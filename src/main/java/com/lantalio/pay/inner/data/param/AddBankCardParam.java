/*
 * Request body for adding a withdrawal bank card. The JSONType orders list fixes the order in
 * which fastjson writes the fields, which is not necessarily the declaration order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 添加提现银行卡
 */
@JSONType(orders = { "userId", "bankId", "bankCard", "customerName", "telNo", "isNeedToBind" })
public class AddBankCardParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "AddBankCardParam";

	public String userId;
	public String bankId;
	public String bankCard;
	public String customerName;
	public String telNo;
	public String isNeedToBind;
}
