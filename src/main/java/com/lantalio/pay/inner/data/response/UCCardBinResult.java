/*
 * Card-bin lookup response while adding a bank card: a numeric status and message, then the bank's
 * name, logo and agreement link, the card type, the fields the form needs in needItems and how to
 * send the SMS code in sendVcodeInfo.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;

/**
 * 添加银行卡时的卡bin结果
 */
public class UCCardBinResult extends BaseResult {
	public static final String TAG = "UCCardBinResult";
	private static final long serialVersionUID = 1L;

	/**
	 * An int here, unlike the string status used by most other responses.
	 */
	public int status;
	public String statusmsg;
	public UCCardBinData data;

	public static class UCCardBinData implements BaseData {
		private static final long serialVersionUID = 1L;
		public int userStatus;
		public String logoUrl;
		public String bankName;
		public String agreementUrl;
		public String amount;
		public String cardType;
		public String httpsBandCardUrl;
		public PayNeedItems needItems;
		public SendVcode sendVcodeInfo;
	}
}
