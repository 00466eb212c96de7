/*
 * Looks up the card bin for a card number while a card is being added. The number is sent next to
 * the user id, in the annotated order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 添加银行卡的卡bin
 */
@JSONType(orders = { "cardNo", "userId" })
public class UCBankCardBinForAddCardParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "UCBankCardBinForAddCardParam";

	public String cardNo;
	public String userId;
}
