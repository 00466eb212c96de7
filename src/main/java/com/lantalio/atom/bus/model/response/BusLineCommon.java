/*
 * Shared nested model types: filter option lists, a line summary with its coach entries, and small
 * agent, action and ticket holders. FNameValue plugs filter options into the IFilterAtom contract
 * by exposing its name and value.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.utils.IFilterAtom;

import java.io.Serializable;
import java.util.ArrayList;

public class BusLineCommon {

    /**
     * Holds the two filter option lists, and each starts as an empty list rather than null.
     */
    public static class BusFilter implements Serializable {

        private static final long serialVersionUID = 1L;

        public ArrayList<FNameValue> deptStation = new ArrayList<FNameValue>();

        public ArrayList<FNameValue> deptTimeRange = new ArrayList<FNameValue>();
    }

    /**
     * As an IFilterAtom, a comma is the delimiter, name is what is shown, and value serves as the
     * expression that matching uses.
     */
    public static class FNameValue implements Serializable, IFilterAtom {

        private static final long serialVersionUID = 1L;

        public String name;

        public String value;

        @Override
        public String getDelimiter() {

            return ",";
        }

        @Override
        public String getName() {

            return name;
        }

        @Override
        public String getExpression() {

            return value;
        }

        /**
         * Compares the stored value with the given expression. value must be non-null or this
         * throws NullPointerException, while a null expression just yields false.
         */
        @Override
        public boolean equalsByExpression(String expression) {

            return value.equals(expression);
        }
    }

    public static class MLineInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String price = "";

        public String mileage = "";

        public String time = "";

        public String transCity = "";

        public boolean isShow = false;

        /**
         * The coach list starts empty, and isShow starts false until set.
         */
        public ArrayList<CoachLine> trains = new ArrayList<CoachLine>();
    }

    public static class CoachLine implements Serializable {

        private static final long serialVersionUID = 1L;

        public BusOrderSubmitResult.Coach coach;

        public Agent agent;

        public int status; // 0:正常; 1:停售

        public String statusDes;

        public String extParam;

        public boolean isReaded = false;

    }

    public static class Agent implements Serializable {

        private static final long serialVersionUID = 1L;

        public String domain;
    }

    public static class Action implements Serializable {

        private static final long serialVersionUID = 1L;

        public String msg;

        public String menu;

        public String touchUrl;

        public String topDesc;

        /**
         * All four color fields start at 0 when the response does not set them.
         */
        public int topDescColor = 0;

        public int topDescBackColor = 0;

        public int menuColor = 0;

        public int menuBackColor = 0;
    }

    public static class TicketInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String price;

        public String des;

        public String type;

        public String ticketId;
    }
}
