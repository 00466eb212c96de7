/*
 * Defines the FAQ/instructions request. Param.type selects which text is wanted, from one of the
 * integer constants. The insurance-related fields are only meaningful for the insurance types. The
 * Result's data carries a title, a top tip and a list of title/content sections, plus period
 * values and a query URL. BaseProtocol uses the overrides to get the BUS_FAQ service entry and
 * empty Param and Result objects.
 */
package com.lantalio.atom.bus.protocol;

import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.atom.bus.protocol.base.BaseProtocol;
import com.lantalio.atom.bus.protocol.base.ProtocolMap;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;

import java.io.Serializable;
import java.util.ArrayList;

public class BusFaqProtocol extends BaseProtocol<BusFaqProtocol.Param, BusFaqProtocol.Result> {

    public static class Param extends BaseCommonParam {
        private static final long serialVersionUID = 1L;
        /**
         * The type codes are plain ints sent as-is, so a new code must match a value the service
         * accepts.
         */
        public static final int QUERY_TYPE_BY_REFUND_INSTRUCTIONS = 1;//退票说明规则
        public static final int QUERY_TYPE_BY_STA2STA_TIP = 2;//退票到站操作
        public static final int QUERY_TYPE_BY_INSURANCE = 3;//保险说明
        public static final int QUERY_TYPE_BY_INSURANCE_GIFT  = 4;//赠险说明
        public static final int PRE_SALE_AND_APPOINTMENT_RANGE = 6;//预售期及预约期
        public static final int INSURANCE_TRUST_AGREEMENT  = 7;//保险委托书协议
        public static final int PURCHASE_INSTRUCTION = 8;//购买说明
        public static final int ABOUT_US = 9;//关于我们

        /**
         * Defaults to 0, which matches none of the constants above, so callers are expected to set
         * it before requesting.
         */
        public int type;//当为保险相关的内容时需要填入以下4个参数
        public String depCity;
        public String arrCity;
        public String extParam;
        public BusOrderBookingResult.Insurance insurance;
        /**
         * Kept separate from insurance because it is read only for the gift-insurance type.
         */
        public BusTTSPrePayResult.InsuranceGift insuranceGift;//type为QUERY_TYPE_BY_INSURANCE_GIFT时使用
    }

    public static class Result extends BaseResult {

        private static final long serialVersionUID = 1L;
        /**
         * Created non-null, so getResult() on a protocol with no response still yields an object
         * whose contents list is empty.
         */
        public BusFaqData data = new BusFaqData();

        /**
         * Implements BaseResult.BaseData from the patch model rather than extending TrainBaseModel
         * like the other bus results.
         */
        public static class BusFaqData implements com.lantalio.patch.model.response.BaseResult.BaseData {

            private static final long serialVersionUID = 1L;
            public String title;
            public String topTip;
            /**
             * Starts empty instead of null, so callers can iterate without a null check.
             */
            public ArrayList<Content> contents = new ArrayList<Content>();

            /**
             * 购票提前期
             */
            public int preBookPeriod;
            /**
             * 预售期
             */
            public int preSalePeriod;
            /**
             * 预约优高铁返点险的额外显示时间
             */
            public int extShowPeriod;
            /**
             * 自定义保险查询的url
             */
            public String insuranceQueryUrl;
        }

        /**
         * Implements Serializable so that a BusFaqData holding a list of Content values stays
         * serializable as a whole.
         */
        public static class Content implements Serializable {
            private static final long serialVersionUID = 1L;

            public String title;
            public String content;
        }
    }

    @Override
    protected IServiceMap getKey() {
        // The ProtocolMap entry for this key registers BusFaqProtocol.Result as its result class,
        // matching initResult below.
        return ProtocolMap.BUS_FAQ;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }
}
