/*
 * Wraps the server's prepayment reply for a bus order. getPrePayData exposes the bus-specific data
 * as the generic BasePrePayData, so payment code can read it without knowing this subclass.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.BasePrePayResult;

import java.io.Serializable;

public class BusTTSPrePayResult extends BasePrePayResult {
    public BusTTSPrePayData data;

    @Override
    public BasePrePayData getPrePayData() {
        // Returns the field itself, so the result is null when the reply carried no data.
        return data;
    }

    public static class BusTTSPrePayData extends BasePrePayData {
        public String payUrl;
        public String orderLine;
        public String venderOrderId;
        public InsuranceGift insuranceGift;
    }

    public static class InsuranceGift implements Serializable {

        private static final long serialVersionUID = 1L;
        public String typeCode; // 保险类型
        public String desc; // 赠保提示
        public String instruction; // 详情描述

    }
}
