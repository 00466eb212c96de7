/*
 * Request parameters for validating a user's identity with card details and an SMS code, plus bank
 * and channel codes. Fields are written in the order given by JSONType, and all start null.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = { "amount", "bankId", "cardNo", "expiredDate", "cvv2", "idType", "cardHolderId",
		"cardHolderName", "phone", "telCode", "bindCard", "userId",
		"pmCode", "pBankCode", "tppCode", "vcodeBusiType" })
public class UserAuthValidateParam extends BaseParam
{

	private static final long serialVersionUID = 1L;

	public String amount;

	public String bankId;

	public String cardNo;

	public String expiredDate;

	public String cvv2;

	public String idType;

	public String cardHolderId;

	public String cardHolderName;

	public String phone;

	public String telCode;

	public String bindCard;

	public String userId;

	public String pmCode;

	public String pBankCode;

	public String tppCode;

	public String vcodeBusiType;

}
