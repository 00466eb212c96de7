/*
 * Defines the holiday-update request. It sends only the base bus parameters and receives a version
 * string plus a list of holidays. Each holiday has a date, titles, a duration, a vacation flag and
 * its extra workdays. BaseProtocol uses the overrides to get the PUBLIC_HOLIDAYS service entry and
 * empty Param and Result objects.
 */
package com.lantalio.atom.bus.protocol;

import com.lantalio.atom.bus.common.model.BaseBusParam;
import com.lantalio.atom.bus.common.model.BaseBusResult;
import com.lantalio.atom.bus.common.model.TrainBaseModel;
import com.lantalio.atom.bus.protocol.base.BaseProtocol;
import com.lantalio.atom.bus.protocol.base.ProtocolMap;
import com.lantalio.patch.task.IServiceMap;

import java.util.ArrayList;
import java.util.List;

public class UpdateHolidayProtocol extends BaseProtocol<BaseBusParam, UpdateHolidayProtocol.Result> {

    public static class Result extends BaseBusResult {

        private static final long serialVersionUID = 1L;

        /**
         * Non-null from the start, so ver reads "" and holidays is empty when no response has
         * filled them.
         */
        public HolidayData data = new HolidayData();

        public static class HolidayData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;

            // ver 目前看起来跟保存的ver一致，不一致则更新
            public String ver = "";
            // 返回的关于节日的内容
            public List<Holiday> holidays = new ArrayList<Holiday>();
        }

        public static class Holiday extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            /**
             * Date, title and main are kept as strings and default to "", not null.
             */
            public String date = "";
            public String title = "";
            public String main= "";
            public int duration;
            public boolean vacation;
            /**
             * Dates listed as strings; the list starts empty for holidays without extra workdays.
             */
            public List<String> workdays = new ArrayList<String>();
        }
    }

    @Override
    protected IServiceMap getKey() {
        return ProtocolMap.PUBLIC_HOLIDAYS;
    }

    @Override
    protected BaseBusParam initParam() {
        // No request-specific fields exist, so the shared BaseBusParam is used as the Param type
        // directly.
        return new BaseBusParam();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

}
