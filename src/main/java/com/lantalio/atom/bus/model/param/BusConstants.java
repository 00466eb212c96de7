/*
 * Groups bus-module constants: host and scheme strings, a navigation enum, four enums that pair a
 * name with an int value, a request-code enum, list request types and dynamic config keys. Each
 * name/value enum maps an int back to a constant by scanning values() in order and returns a
 * fallback constant when nothing matches.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.tools.EnumUtils;

import java.io.Serializable;

public class BusConstants {
    
    public static final String BUS_HOST = "bus.travel.example";

    public static final String SCHEME_FLIGHT_MAIN        = "http://flight.travel.example/flighthome";
    public static final String SCHEME_FLIGHT_CALENDAR    = "http://flight.travel.example/flightcalendar?param=%s";
    /**
     * 页面跳转标识
     */
    public static final String INTENT_TO_ACTIVITY = "intent_to";
    /**
     * 页面跳转全局
     */
    public enum INTENT_TO implements EnumUtils.ITypeCode{
        QUITAPP,
        GROUPBUY_ORDER_LIST,
        FLIGHT_ORDER_LIST,
        FLIGHT_ORDER_DETAIL,
        GROUPBUY_LIST,
        HOTEL_ORDER_LIST,
        HOUR_ROOM_ORDER_LIST,
        HOTEL_ORDER_DETAIL,
        CAR_SEARCH,
        CHE_CHE,
        SELF_DRIVE_MAIN,
        TAXI_ORDER_DETAIL,
        CHAUF_ORDER_DETAIL,
        SELF_DRIVE_ORDER_DETAIL,
        TAXI_ORDER_LIST,
        SIGHT_ORDER_LIST,
        SIGHT_ORDER_DETAIL,
        BUS_ORDER_LIST,
        BUS_ORDER_DETAIL,
        BUS_LIST,
        HOME,
        USER_CENTER,
        FAVOR,
        ORDER,
        MESSAGE_BOX,
        UT_ORDER_LIST,
        UC_BANK_LIST,
        HOTEL_LIST,
        FLIGHT_LIST,
        FLIGHT_HOME,
        LOCAL_LIFE_HOME,
        VOICE,
        HOTEL_SEARCH,
        WEIXIN_PAY,
        HOTEL_USER_COMMENT,
        FLIGHT_INTER_ORDER_DETAIL,
        BUS_MAIN;

        @Override
        public int getCode () {
            // Codes are the ordinal plus 1000, so QUITAPP is 1000 and BUS_MAIN, the 37th constant,
            // is 1036. Inserting or reordering constants shifts every code after that point.
            return ordinal() + 1000;
        }
    }

    /**
     * 排序类型
     */
    public enum SortType {
        INTERVAL_ASC("区间时间升序",0),
        PRICE_ASC("价格升序",1),
        PRICE_DES("价格降序",2),
        DEPARTURE_TIME_ASC("出发时间升序",3),
        DEPARTURE_TIME_DES("出发时间降序",4),
        ARRIVE_TIME_ASC("到达时间升序",5),
        ARRIVE_TIME_DES("到达时间降序",6),
        UNKNOW("未知",-1);
        private final String name;
        private final int   value;

        SortType (String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * The Integer is unboxed for the comparison. Null or an unmatched value returns UNKNOW;
         * for example, 3 gives DEPARTURE_TIME_ASC and 7 gives UNKNOW.
         */
        public static SortType valueOfEnum(Integer value) {
            if (value != null) {
                for (SortType type : values()) {
                    if (value == type.getValue()) {
                        return type;
                    }
                }
            }
            return UNKNOW;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 搜索类型
     */
    public enum SearchType {
        DIRECT("直达",0),
        TRANSIT("中转",1),
        TRANSIT_MORE("更多中转",2),
        UNKNOW("未知",-1);
        private final String name;
        private final int   value;

        SearchType (String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Same lookup as SortType: null or any value outside 0 to 2 gives UNKNOW.
         */
        public static SearchType valueOfEnum(Integer value) {
            if (value != null) {
                for (SearchType type : values()) {
                    if(value == type.getValue()){
                        return type;
                    }
                }
            }
            return UNKNOW;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 状态类型
     */
    public enum StateType implements Serializable{
        SELECTED("选中",0),
        ENANBLE("可用",1),
        UNENABLE("不可用",2),
        /**
         * The trailing comma before the semicolon is legal Java and adds no constant.
         */
        UNKNOW("未知",-1),;
        private final String name;
        private final int   value;

        StateType (String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Null or an unmatched value gives UNKNOW; for example, 2 gives UNENABLE.
         */
        public static StateType valueOfEnum(Integer value) {
            if (value != null) {
                for (StateType type : values()) {
                    if(value == type.getValue()){
                        return type;
                    }
                }
            }
            return UNKNOW;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RequestCode implements EnumUtils.ITypeCode{
        HOTEL_LIST, LOGIN_FOR_EDIT_COMMENT, HOTEL_DATE_PICKER,OPEN_CAMERA,OPEN_PHOTO_ALBUM;

        @Override
        public int getCode () {
            // Codes start at 10000, so HOTEL_LIST is 10000 and OPEN_PHOTO_ALBUM is 10004, well
            // apart from the 1000-range INTENT_TO codes.
            return 10000 + ordinal();
        }
    }

    public static final String KEY_FOR_LOCAL_ORDER_LIST = "bus_local_order_list";
    //列表页面请求类型
    public static final int PAGE_REQUEST_TYPE_REFRESH = 0;
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;
    public static final int PAGE_REQUEST_TYPE_NORMAL = 2;
    public static final int PAGE_REQUEST_TYPE_LOCAL_EXIST = 3;//本地订单存在时
    public static final int PAGE_REQUEST_TYPE_BIND_LOCAL = 4;
    public static final int PAGE_REQUEST_TYPE_HAS_ORDER = 5;//此次请求能拿到有效订单数据

    /**
     * 动态配置key
     */
    public static final String ORDER_DELIVERY_ENABLE = "order_delivery_enable";
    public static final String ORDER_AUTO_FILL_ENABLE = "bus_order_auto_fill_enable";
    public static final String SCHEME_HTTP = "http";

    /**
     * 枚举与字符串映射
     */
    public enum BusStateType {
        UNENANBLE_BOOK("不可预订", 0),
        ENABLE_BOOK("可预订", 1),
        HAS_DEPARTURE("已发车", 2),
        STOCK_EXHAUSTED("已售空", 3),
        ADVANCEBOOK("预约", 4),
        NO_ON_SALE("尚未开售",5);

        private final String name;
        private final int   value;
        BusStateType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * There is no unknown constant here. Null or an unmatched value falls back to
         * UNENANBLE_BOOK (0), so an unrecognized status reads as not bookable.
         */
        public static BusStateType valueOfEnum(Integer value) {
            if (value != null) {
                for (BusStateType type : values()) {
                    if(value == type.getValue()){
                        return type;
                    }
                }
            }
            return UNENANBLE_BOOK;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }
}
