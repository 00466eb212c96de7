/*
 * Namespace for BusInfo, one bus between two stations with its times, station names and ticket
 * list; the result class itself adds nothing to BaseResult.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Station-to-station buses. dStationInfo and aStationInfo tell whether the departure and arrival
 * stations have details.
 */
public class BusStaResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static class BusInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String dTime;

        public String aTime;

        /**
         * A string as received, like the times; nothing here turns it into a number.
         */
        public String dayAfter;

        public String dStation;

        public String aStation;

        public boolean dStationInfo;

        public boolean aStationInfo;

        public List<BusLineCommon.TicketInfo> ticketInfos;
    }
}
