/*
 * Response of the withdrawal-record query: flag, status and message at the top, then one page of
 * records in data.withdrawList, with hasNextPage telling whether another page follows.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

/**
 * 提现记录
 */
public class QueryUserWithdrawRecordResult extends BaseResult {
	public static final String TAG = "QueryUserWithdrawRecordResult";
	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String status;
	public String statusmsg;
	public QueryUserWithdrawRecordData data;

	public static class QueryUserWithdrawRecordData implements BaseData {
		private static final long serialVersionUID = 1L;
		public ArrayList<WithdrawListItem> withdrawList;
		/**
		 * Kept as a string, so callers compare it with "true" rather than reading a boolean.
		 */
		public String hasNextPage;// "true"/"false"
	}

	/**
	 * One withdrawal row; amount and bankCardNo stay exactly as the server formats them.
	 */
	public static class WithdrawListItem implements BaseData {
		private static final long serialVersionUID = 1L;
		public String createTime;
		public String orderNo;
		public String bankCardNo;
		public String amount;
		public String statusFontColor;// 颜色值，如 #ff0000
		public String statusBgColor;
		public String statusMsg;
	}
}
