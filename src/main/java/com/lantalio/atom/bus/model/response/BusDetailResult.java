/*
 * Namespace for the nested Bus and Station types of a timetable; the result class itself adds no
 * fields beyond BaseResult.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * A bus with the stations it stops at, for the timetable.
 */
public class BusDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static class Bus implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<Station> stations;
    }

    public static class Station implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;

        /**
         * Times are kept as strings exactly as received; nothing here parses or checks their
         * format.
         */
        public String arrTime;

        public String depTime;

        public String stayTime;
    }
}
