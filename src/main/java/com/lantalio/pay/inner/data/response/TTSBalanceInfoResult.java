/*
 * Balance-account response: data holds the numeric balance and a balanceThrough group with three
 * sections, frozen balance, refund entry and withdrawal entry. Each section carries its own title,
 * amount or links, plus boolean switches that say whether the section is offered.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 余额账户信息
 */
public class TTSBalanceInfoResult extends BaseResult {
	public static final String TAG = "TTSBalanceInfoResult";
	private static final long serialVersionUID = 1L;

	public TTSBalanceInfoData data;

	public static class TTSBalanceInfoData implements BaseData {
		private static final long serialVersionUID = 1L;
		/**
		 * A primitive double, so a balance missing from the reply reads as 0.0, not null.
		 */
		public double balance;
		public BalanceThrough balanceThrough;
	}

	public static class BalanceThrough implements BaseData {
		private static final long serialVersionUID = 1L;
		public FrozenBalanceMap frozenBalanceMap;
		public RefundMap refundMap;
		public WithdrawMap withdrawMap;
	}

	public static class FrozenBalanceMap implements BaseData {
		private static final long serialVersionUID = 1L;
		public String frozenBalanceTitle;
		public double frozenBalance;
		public boolean frozenBalanceSwitchFlag;
	}

	public static class RefundMap implements BaseData {
		private static final long serialVersionUID = 1L;
		public String refundTitle;
		public String refundTargetUrl;
		public boolean refundSwitchFlag;
	}

	public static class WithdrawMap implements BaseData {
		private static final long serialVersionUID = 1L;
		public boolean withdrawFlag;
		public boolean withdrawRecordFlag;
		public String withdrawNotice;
		public String reqWithdrawURL;
		public String withdrawRecordURL;
	}
}
