/*
 * Defines the address-code lookup request. The Param carries a level tag and a parent code, and
 * the Result's data holds code/name pairs plus a hasNext flag. BaseProtocol calls the three
 * overrides to get the service entry, a fresh Param and an empty Result. The BUS_GET_ADDRESS entry
 * registers this Result class, so a received result can be cast to it.
 */
package com.lantalio.atom.bus.protocol;

import com.lantalio.atom.bus.common.model.BaseBusResult;
import com.lantalio.atom.bus.common.model.TrainBaseModel;
import com.lantalio.atom.bus.protocol.base.BaseProtocol;
import com.lantalio.atom.bus.protocol.base.ProtocolMap;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.IServiceMap;

import java.util.ArrayList;
import java.util.List;

public class BusDeliveryAddressProtocol extends BaseProtocol<BusDeliveryAddressProtocol.Param, BusDeliveryAddressProtocol.Result> {

    // {"bstatus":{"code":0,"des":""},"data":{"addressCodes":[{"code":"640403","name":"浑南区"}]}}
    public static class Result extends BaseBusResult {

        private static final long serialVersionUID = 1L;

        /**
         * Starts non-null, so code reading data on a Result from initResult(), which
         * BaseProtocol.getResult returns when nothing arrived, gets an empty list instead of a
         * null.
         */
        public DeliveryAddressData data = new DeliveryAddressData();

        public static class DeliveryAddressData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            public List<CodeAndName> addressCodes = new ArrayList<CodeAndName>();
            public boolean hasNext;
        }

        public static class CodeAndName extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            /**
             * Both fields default to empty strings, so a pair missing from the data still reads as
             * "" rather than null.
             */
            public String code = "";
            public String name = "";
        }
    }

    public static class Param extends BaseCommonParam {

        private static final long serialVersionUID = 1L;
        public String tag = "cn";// "cn-省，cc-市，ca-区"
        /**
         * Left null by default; only tag has a starting value.
         */
        public String code;
    }

    @Override
    protected IServiceMap getKey() {
        // This entry's class argument in ProtocolMap is BusDeliveryAddressProtocol.Result, which
        // is what lets BaseProtocol cast the received result to Result.
        return ProtocolMap.BUS_GET_ADDRESS;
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
