/*
 * Response envelope for a successful refund, with the payload in a nested BaseData; every field is
 * a plain string, so a value that is never set stays null.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * What the refund success screen shows: the order, its agent and the refunded amounts.
 */
public class BusOrderRefundSuccessResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "BusOrderRefundSuccessResult";

    public BusOrderRefundSuccessData data;

    public static class BusOrderRefundSuccessData implements BaseData {

        private static final long serialVersionUID = 1L;

        public String agentPhone;

        public String orderNo;

        public String agentName;

        /**
         * Amounts are strings as received; nothing here parses or sums them.
         */
        public String orderPrice;

        public String refundFeeAmount;

        public String refundAmount;
    }
}
