/*
 * Body for deleting a bank card. bandCardType is an int, so it is sent as 0 when it is left unset.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 删除银行卡
 */
@JSONType(orders = { "userName", "uuid", "userId", "pbankId", "bankCard", "bandCardType" })
public class UCDelCardsParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "UCDelCardsParam";

	public String userName;
	public String uuid;
	public String userId;
	public String pbankId;
	public String bankCard;
	public int bandCardType;
}
