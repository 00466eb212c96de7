/*
 * Models a bank list response. TTSBankListData splits BankInfo entries into credit and debit
 * ArrayLists and adds two image addresses. Each BankInfo links to a BankNeedFields, which holds
 * one BankNeedField per input slot, and to a SuggestionMapping of alternative name spellings.
 * BankInfo identity rests on bankId alone, which governs how entries behave in lists and
 * hash-based collections. BankNeedField offers the one lookup, finding an option among its values
 * by name.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.ValueName;
import com.lantalio.pay.inner.data.response.core.WarmTip;

import java.io.Serializable;
import java.util.ArrayList;

public class TTSBankListResult extends BaseResult {
    public static final String TAG = "TTSBankListResult";
    private static final long serialVersionUID = 1L;

    public TTSBankListData data;

    public static class TTSBankListData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String validPic;// 有效期提示图片地址
        public String cvv2Pic;// 安全码提示图片地址
        public ArrayList<BankInfo> creditCardList;// 信用卡
        public ArrayList<BankInfo> debitCardList;// 储蓄卡
    }

    public static class BankInfo implements Serializable {
        public static final String TAG = "BankInfo";
        private static final long serialVersionUID = 1L;
        public String bankId;
        public String venderId;
        public String payType;
        public String bankValue;
        public String name;
        public String cardType;// "01"储蓄卡，"02"信用卡
        public BankNeedFields bankNeedFields;//需要的必要参数列表
        public String needPassWord;//是否需要密码
        public String needPassWordMsg;//密码样式1(储蓄卡)：请输入本人取款密码	密码样式2(信用卡)：请输入信用卡登录密码
        public String httpsPayUrl;// 重定向支付使用的地址，视情况是否存在
        public boolean isPopular;
        public ArrayList<WarmTip> payLimits;//单笔限额、每日累计限额等提示内容
        public String extra;
        public SuggestionMapping suggestionMapping;

        /**
         * Two BankInfo objects are equal only when both have exactly this class and their bankId
         * values are equal or both null. All other fields, such as venderId or cardType, are
         * ignored. So two entries with the same bankId count as one for contains, indexOf or a
         * HashSet.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;
            if (getClass() != o.getClass())
                return false;
            BankInfo other = (BankInfo) o;
            if (bankId == null) {
                if (other.bankId != null)
                    return false;
            } else if (!bankId.equals(other.bankId))
                return false;
            return true;
        }

        /**
         * Hashes bankId only, matching equals. A null bankId gives 31 * 1 + 0 = 31; otherwise the
         * result is 31 + bankId.hashCode(), wrapping on int overflow.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((bankId == null) ? 0 : bankId.hashCode());
            return result;
        }
    }

    public static class SuggestionMapping implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * These fields start as empty strings rather than null, unlike the other string fields in
         * this file. They stay that way unless something later assigns null.
         */
        public String fullCN = "";//银行全称：中国建设银行
        public String simplifiedCN1 = "";//银行简称1：建行
        public String simplifiedCN2 = "";//银行简称2：建设
        public String pinyin1 = "";//银行拼音1：jianxingyinhang
        public String pinyin2 = "";//银行拼音2：jianhang
        public String pinyin3 = "";//银行拼音3：jianshe
        public String acronym1 = "";//银行首字母缩写：jsyh
        public String acronym2 = "";//结构：jhjs
    }

    public static class BankNeedField implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String orderNum;
        public String paramName;
        public String valid;
        public ArrayList<ValueName> values;

        /**
         * Returns null for a null or empty name, and when values is null or empty. Otherwise it
         * scans values in list order and returns the first entry whose name equals the argument
         * exactly, case included, so with duplicates the earlier entry wins. Every entry and its
         * name must be non-null, because name.equals is called on each one in turn.
         */
        public ValueName getListItemValueByName(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            if (values != null && values.size() > 0) {
                for (ValueName valueItem : values) {
                    if (valueItem.name.equals(name)) {
                        return valueItem;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Each slot starts null and nothing here fills it, so null-check a slot before calling
     * getListItemValueByName on it.
     */
    public static class BankNeedFields implements Serializable {
        private static final long serialVersionUID = 1L;
        public BankNeedField idType;// 证件类型
        public BankNeedField cardHolderId;// 证件号
        public BankNeedField cardHolderName;// 持卡人姓名
        public BankNeedField cardNo;// 卡号
        public BankNeedField cvv2;// 安全码
        public BankNeedField expiredDate;// 有效期
        public BankNeedField phone;// 银行预留手机号、身份证号、预留手机号
        public BankNeedField telCode;// 短信验证码
    }

}
