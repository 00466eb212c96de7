/*
 * Sends fire-and-forget statistics events. Each overload fills a StatisticsUtilsParam with a
 * numeric type code and optional data, from or feed-log values. It then dispatches the param
 * through Request.startRequest under the LOGGER service key, with no callback and the default
 * features. The int constants are the event type codes callers pass, grouped by business area.
 */
package com.lantalio.patch.util;

import android.os.Handler;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.PatchServiceMap;
import com.lantalio.patch.task.Request;

public class StatisticsUtils {

    public static final int TYPE_DYM_STATUS = 1001;
    public static final int TYPE_DYM_SC = 1002;
    public static final int TYPE_FLIGHT_TTS_PAY = 101;
    public static final int TYPE_FLIGHT_TTS_PAY_BANK = 102;
    public static final int TYPE_FLIGHT_ORDERLIST_TTSPAYMENTCHOICE = 103;
    public static final int TYPE_FLIGHT_ORDERLIST_TTSPAYMENT = 104;
    public static final int TYPE_BALANCEPAY_REPAY = 105;
    public static final int TYPE_BALANCEPAY_OTHER_METHOD = 106;

    public static final int TYPE_FLIGHT_ONEWAY_SORT = 52;
    public static final int TYPE_FLIGHT_ONEWAY_FILTER = 53;
    public static final int TYPE_FLIGHT_GOBACK_SORT = 56;
    public static final int TYPE_FLIGHT_GOBACK_FILTER = 57;
    public static final int TYPE_FLIGHT_ORDER_TO_NEXT = 59;
    public static final int TYPE_FLIGHT_DETAIL_TO_ORDER = 60;
    public static final int TYPE_FLIGHT_VIEW_RETURN = 61;
    public static final int TYPE_FLIGHT_SELECT_DATE = 62;

    public static final int TYPE_HOTEL_SUBMIT_ORDER = 25;
    public static final int TYPE_HOTEL_DETAIL_TO_MAP = 23;
    public static final int TYPE_HOTEL_HOUR_ROOM_DETAIL_TO_MAP = 33;
    public static final int TYPE_HOTEL_BOOK_VOUCH = 32;
    public static final int TYPE_LASTMIN_TO_ORDER = 30;
    public static final int TYPE_HOTEL_LIST_TO_MAP = 21;
    public static final int TYPE_LASTMIN_DETAIL_TO_MAP = 24;
    public static final int TYPE_LASTMIN_LIST_TO_MAP = 22;
    public static final int TYPE_HOTEL_SPRINGSALE_DETAIL_TO_MAP = 35;
    public static final int TYPE_SPRINGSALE_LIST_TO_MAP = 34;

    /** BLINK线上随便统计 */
    public static final int TYPE_HOME_BANNER_TIP = 204;
    public static final int TYPE_LOCATION_FAILED = 205;
    public static final int TYPE_BLINK_FEED = 208;

    /** APK下载 H5底部 */
    public static final int TYPE_ANDROID_DOWNLOAD_STATUS = 9999;

    /** 团购首页 */
    public static final int TYPE_ENTER_HOTEL = 301;
    public static final int TYPE_ENTER_LASTMIN = 302;
    public static final int TYPE_ENTER_FLIGHT = 303;
    public static final int TYPE_ENTER_GROUPBUY = 304;
    public static final int TYPE_ENTER_CAR = 305;
    public static final int TYPE_ENTER_RAILWAY = 306;
    public static final int TYPE_ENTER_SIGHT = 307;
    public static final int TYPE_ENTER_UT = 309;
    public static final int TYPE_ENTER_HOURROOM = 310;

    public static final int TYPE_GROUPBUY_DETAIL = 151;
    public static final int TYPE_GROUPBUY_GEO_INFO = 152;
    public static final int TYPE_GROUPBUY_TIP = 153;

    /** 哑日志ID 点击状态 */
    public static final int TYPE_BIZRECOMMED = 900;

    /** DB一直失败的那种 */
    public static final int TYPE_DB_LOAD_FAILD = 1103;

    /**
     * Created on the first getInstance call without locking; the object holds no state of its own.
     */
    private static StatisticsUtils instance = null;

    private StatisticsUtils() {}

    public static StatisticsUtils getInstance() {
        if (instance == null) {
            instance = new StatisticsUtils();
        }
        return instance;
    }

    protected Handler.Callback genCallback() {
        return null;
    }

    public void sendStatisticsRequest(int type) {
        // Sends only the type: from is 0, feedLog is null and data is left null.
        sendStatisticsRequest(type, 0, null);
    }

    public void sendStatisticsRequest(int type, String data) {
        // Sets type and data only, so from stays 0 and feedLog stays null.
        StatisticsUtilsParam param = new StatisticsUtilsParam();
        param.type = type;
        param.data = data;
        sendStatisticsRequest(param);
    }

    /**
     * Sets type, from and feedLog, so data stays null in events sent this way.
     */
    public void sendStatisticsRequest(int type, int from, String feedLog) {
        StatisticsUtilsParam param = new StatisticsUtilsParam();
        param.type = type;
        param.from = from;
        param.feedLog = feedLog;
        sendStatisticsRequest(param);
    }

    public void sendStatisticsRequest(StatisticsUtilsParam param) {
        // With a null callback nothing here sees the response. Because no features are given,
        // Request substitutes DEFAULT_FEATURE, so the request is marked cancelable.
        Request.startRequest(null, param, PatchServiceMap.LOGGER);
    }

    /**
     * An inner, non-static class, so instances can only be created through a StatisticsUtils
     * instance, as the overloads do; its public fields are the values each event carries.
     */
    public class StatisticsUtilsParam extends BaseCommonParam {
        private static final long serialVersionUID = 1L;
        public String data;
        public int type;

        public int from;
        public String feedLog;
    }
}
