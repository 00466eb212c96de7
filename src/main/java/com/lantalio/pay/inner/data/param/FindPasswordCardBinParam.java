/*
 * Lookup parameters used when recovering a password, carrying a card number, user id and phone in
 * that JSON order.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = { "cardNo", "userId", "phone"})
public class FindPasswordCardBinParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "FindPasswordCardBinParam";
	
	public String cardNo;
	public String userId;
	public String phone;
}
