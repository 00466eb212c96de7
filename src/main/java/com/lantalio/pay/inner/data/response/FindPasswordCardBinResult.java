/*
 * Carries a response whose data block lists bank identifiers, a local card number, an auth type,
 * amount text, image addresses, verification-code parameters, required bank fields and page URLs.
 * All of these are public fields with no logic. FindPasswordCardBinData implements BaseData rather
 * than Serializable directly.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;

public class FindPasswordCardBinResult extends BaseResult {
    public static final String TAG = "FindPasswordCardBinResult";
    private static final long serialVersionUID = 1L;

    /**
     * status is a String here, so compare it with equals, and allow for null when it was never
     * set.
     */
    public String status;
    public String statusmsg;
    public boolean flag;
    public FindPasswordCardBinData data;

    public static class FindPasswordCardBinData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String bankId;
        public String pmCode;
        public String pBankCode;
        public String bankName;
        public String tppCode;
        public String localCardNo;
        public String authType;
        public String amount;//交易金额，补充验证会展示，格式：1，000.00（人名币计量单位为元，并取两位小数，3位一逗号分隔，不带单位）
        public String amountNotice;//展示样式：已支付金额： + amount
        public String cardType;
        public String bankLogoUrl;
        public String cvv2Pic;
        public String validPic;
        public SendVcode sendVcodeInfo;//发送验证码需要带这个参数进行
        public PayNeedItems bankNeedFields;//银行所需参数
        public String findPwdAndBindCardURL;//点击【忘记密码】或【绑定新卡】按钮时打开的H5页面对应的url
        public String agreementUrl;
    }
}
