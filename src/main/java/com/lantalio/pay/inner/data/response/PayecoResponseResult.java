/*
 * Wraps a payment outcome: a PayState and a description, set together through setData, plus a
 * PayecoResponseData block of string fields. setData never touches payecoResponseData, so callers
 * fill that block separately.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.utils.PayState;

public class PayecoResponseResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public PayState payState;

    public String description;

    public PayecoResponseData payecoResponseData;

    /**
     * Overwrites both fields in one call, so a later call replaces earlier values; null for either
     * argument is stored unchanged.
     */
    public void setData(final PayState payState, final String description) {
        this.payState = payState;
        this.description = description;
    }

    public static class PayecoResponseData implements BaseData {
        private static final long serialVersionUID = 1L;

        /**
         * This is the only field with a preset value; every other field starts null until
         * assigned.
         */
        public String Version = "2.0.0";
        public String MerchantId;
        public String MerchOrderId;
        public String Amount;

        public String OrderId;
        public String Status; // 订单状态,0:初始化;1:成功;2:失败;3:取消;8:转入退款;
        public String ExtData;
        public String PayTime;
        public String SettleDate;
        public String Sign;
        public String respCode;
        public String respDesc;

        /**
         * Prints all twelve fields in declaration order, each single-quoted. A null field prints
         * as the text null, for example Amount='null', so the output never throws on unset fields.
         */
        @Override
        public String toString() {
            return "PayecoResponseData{" +
                    "Version='" + Version + '\'' +
                    ", MerchantId='" + MerchantId + '\'' +
                    ", MerchOrderId='" + MerchOrderId + '\'' +
                    ", Amount='" + Amount + '\'' +
                    ", OrderId='" + OrderId + '\'' +
                    ", Status='" + Status + '\'' +
                    ", ExtData='" + ExtData + '\'' +
                    ", PayTime='" + PayTime + '\'' +
                    ", SettleDate='" + SettleDate + '\'' +
                    ", Sign='" + Sign + '\'' +
                    ", respCode='" + respCode + '\'' +
                    ", respDesc='" + respDesc + '\'' +
                    '}';
        }
    }

}
