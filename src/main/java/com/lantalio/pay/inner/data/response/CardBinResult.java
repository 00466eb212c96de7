/*
 * Holds a response as public fields with no behaviour. The outer status, statusmsg and flag wrap a
 * CardBinData. That data holds a card number, a pay type and a password, plus its own status pair,
 * a NoCardPayItem, a WapPayInfo, and lists of CombineInfo and SupportBank entries. Every nested
 * class is static and Serializable. Nothing here initializes any field, so callers must null-check
 * each level before reading further.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;
import com.lantalio.pay.inner.data.response.core.WarmTip;

import java.io.Serializable;
import java.util.List;

public class CardBinResult extends BaseResult {
	public static final String TAG = "CardBinResult";
	private static final long serialVersionUID = 1L;

	/**
	 * These status and statusmsg fields are separate from the pair inside CardBinData, and nothing
	 * here keeps the two in step.
	 */
	public int status;
	public String statusmsg;
	public boolean flag;
	public CardBinData data;

	public static class CardBinData implements Serializable{
		private static final long serialVersionUID = 1L;
		public String cardNo;
		public String payType;
		public String password;
		public int status;
		public String statusmsg;
		public NoCardPayItem nocardPayItem;
		public WapPayInfo wapPayInfo;
        public List<CombineInfo> combineInfoList;
        public List<SupportBank> supportBankList;
	}

    public static class WapPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String venderId;
        public String bankId;
    }

	public static class NoCardPayItem implements Serializable{
		private static final long serialVersionUID = 1L;
		public String payType;// 当前选中卡的payType
		public String venderId;
		public String bankId;
		public String cardType;
		public String bankLogoUrl;
		public String appHttpsPayURL;
		public String wapHttpsPayURL;// 电商需要的接口地址
		public String name;
		/**
		 * isAppSupportBind is a String and isSupportBind is a boolean; neither is derived from the
		 * other.
		 */
		public String isAppSupportBind;
		public boolean isSupportBind;
		public String venderName;
		public String quota;
		public String credit;
		public String agreementUrl;// 支付协议
		public String bandcardRule;// 银行卡特征
		public String bandcardActivities;// 营销活动
		public SendVcode sendVcodeInfo;// 发送短信验证码的参数
		public PayNeedItems bankNeedFields;// 获取必要信息
		public WarmTip warmTip;// 闪保提示信息
	}

    public static class SupportBank implements Serializable{
        private static final long serialVersionUID = 1L;
        public String bankId;
        public String bankName;
    }
}
