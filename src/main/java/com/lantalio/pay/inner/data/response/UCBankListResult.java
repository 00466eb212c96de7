/*
 * Holds a user's card list response. MyBankCardsData carries a status int, an ArrayList of
 * BankCard, image addresses, slogan text and logos, and flags for adding cards. BankCard describes
 * one stored card as eight strings plus a type int. BankCard defines value equality over those
 * eight strings, so lists and hash collections treat two cards as the same only when every one of
 * them matches.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class UCBankListResult extends BaseResult {
    /**
     * The tag value differs from the class name, so search logs for this string rather than the
     * class name.
     */
    public static final String TAG = "MyBankCardsResult";
    private static final long serialVersionUID = 1L;
    public MyBankCardsData data;

    public static class MyBankCardsData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int userStatus;
        /**
         * Set explicitly to null, so an absent list reads as null rather than empty; check it
         * before iterating or calling size().
         */
        public ArrayList<BankCard> bankCards = null;
        public String validPic;// 有效期提示图片地址
        public String cvv2pic;// 安全码提示图片地址
        public String goodPoint;//alert.good_point合成
        /**
         * sloganLogo is an array that may be null or of any length; nothing here checks its size.
         */
        public String[] sloganLogo;
        public String sloganTxt;
        public boolean canAddCard;
        /**
         * 是否开通银联信用卡的标识
         * */
        public boolean unionPayOnline;
        /**
         * 对接H5支付的添加卡链接
         */
        public String appCardBinUrl;
    }

    public static class BankCard implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bankName;//请加银行卡等后缀显示
        public String icon;//银行卡icon
        public String bankCard;//卡号
        public String lastUseTime;//最近一次使用时间
        public String mobile;//银行预留的手机号  脱敏规则：手机号做****处理
        public String openTime;//添加时间
        public String pbankId;//银行卡ID
        public int bandCardType;//银行卡类型：1：储蓄卡，2：信用卡，3：信用卡、储蓄卡都有，4：银联通用 5：预付费卡 6：贷记卡
        public String validate;//T：可以删除，F：不允许删除


        /**
         * Folds the eight String fields into one value. It starts from 1 and multiplies by 31
         * before adding each field's hash, with null counting as 0. bandCardType is left out, as
         * it is in equals. For example, with every field null the result is 31 to the eighth
         * power, wrapped to int range.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((bankCard == null) ? 0 : bankCard.hashCode());
            result = prime * result + ((bankName == null) ? 0 : bankName.hashCode());
            result = prime * result + ((icon == null) ? 0 : icon.hashCode());
            result = prime * result + ((lastUseTime == null) ? 0 : lastUseTime.hashCode());
            result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
            result = prime * result + ((openTime == null) ? 0 : openTime.hashCode());
            result = prime * result + ((pbankId == null) ? 0 : pbankId.hashCode());
            result = prime * result + ((validate == null) ? 0 : validate.hashCode());
            return result;
        }

        /**
         * Equal only when both objects have exactly this class and each of the same eight String
         * fields is equal, or null on both sides; the first mismatch returns false. Because
         * lastUseTime is compared, the same card number with a different use time counts as a
         * different card. bandCardType never affects the result. Keep this field set identical to
         * hashCode's whenever either method changes.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            BankCard other = (BankCard) obj;
            if (bankCard == null) {
                if (other.bankCard != null)
                    return false;
            } else if (!bankCard.equals(other.bankCard))
                return false;
            if (bankName == null) {
                if (other.bankName != null)
                    return false;
            } else if (!bankName.equals(other.bankName))
                return false;
            if (icon == null) {
                if (other.icon != null)
                    return false;
            } else if (!icon.equals(other.icon))
                return false;
            if (lastUseTime == null) {
                if (other.lastUseTime != null)
                    return false;
            } else if (!lastUseTime.equals(other.lastUseTime))
                return false;
            if (mobile == null) {
                if (other.mobile != null)
                    return false;
            } else if (!mobile.equals(other.mobile))
                return false;
            if (openTime == null) {
                if (other.openTime != null)
                    return false;
            } else if (!openTime.equals(other.openTime))
                return false;
            if (pbankId == null) {
                if (other.pbankId != null)
                    return false;
            } else if (!pbankId.equals(other.pbankId))
                return false;
            if (validate == null) {
                if (other.validate != null)
                    return false;
            } else if (!validate.equals(other.validate))
                return false;
            return true;
        }


    }
}
