/*
 * Data the withdrawal screen needs before submitting: the user's mobile, the endpoints for
 * creating a withdrawal and binding a new card, the withdrawal counts, amounts and selectable
 * cards, and the banks and input fields used when binding a card. Nearly every number arrives as a
 * string and must be parsed by the caller.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItem;
import com.lantalio.pay.inner.data.response.core.WarmTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现准备信息（可提现卡、限额、绑卡所需字段）
 */
public class WithdrawPrepareResult extends BaseResult {
	public static final String TAG = "WithdrawPrepareResult";
	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String status;
	public String statusmsg;
	public WithdrawPrepareData data;

	public static class WithdrawPrepareData implements BaseData {
		private static final long serialVersionUID = 1L;
		public String mobile;
		public Urls urls;
		public WithdrawInfo withdrawInfo;
		public BindingCardInfo bindingCardInfo;
	}

	public static class Urls implements BaseData {
		private static final long serialVersionUID = 1L;
		/**
		 * Endpoints for submitting the withdrawal and for binding a new card, taken as the server
		 * gives them.
		 */
		public String createUserWithdrawRecord;
		public String createNewBindingCard;
	}

	public static class WithdrawInfo implements BaseData {
		private static final long serialVersionUID = 1L;
		public String pwdActiveType;
		public String withdrawCount;// 数字
		public String withdrawLimit;// 数字
		public String withdrawBalance;
		public String minAmount;
		public String maxAmount;
		public String helpMsg;
		public ArrayList<WarmTip> tips;
		public List<WithdrawCard> withdrawCardList;
	}

	public static class BindingCardInfo implements BaseData {
		private static final long serialVersionUID = 1L;
		/**
		 * The field keeps its server spelling; renaming it would stop fastjson from filling it.
		 */
		public BindingCardNeedFileds bindingCardNeedFileds;
		public List<Bank> bankList;
	}

	public static class BindingCardNeedFileds implements BaseData {
		private static final long serialVersionUID = 1L;
		public PayNeedItem bankCard;
		public PayNeedItem customerName;
	}

	public static class Bank implements BaseData {
		private static final long serialVersionUID = 1L;
		public String bankId;
		public String bankName;
		public String picUrl;
	}

	/**
	 * One card the user can withdraw to, with bank id, logo, card tail and the holder name in both
	 * raw and display form.
	 */
	public static class WithdrawCard implements BaseData {
		private static final long serialVersionUID = 1L;
		public String bankId;
		public String bankName;
		public String bankCardTail;
		public String picUrl;
		public String customerName;
		public String displayCustomerName;
		public String isBinded;// "true"/"false"
		public String pbankId;
		public String bankCard;
		public String isNeedToBind;
	}
}
