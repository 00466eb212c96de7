/*
 * Response model for an order's detail. Its data extends BasePayData and implements BaseData, so
 * one object carries payment fields together with order, coach, agent, station, receiver, price
 * breakdown, refund and share information. Several fields reuse types from BusOrderSubmitResult,
 * BusTTSPrePayResult and OrderAction rather than redefining them. The other nested classes are
 * plain holders for passengers, ID values, prices, refunds, shares, stations, progress and paper
 * delivery data.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePayData;

import java.io.Serializable;
import java.util.List;

public class BusOrderDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "BusOrderDetailResult";

    public BusOrderDetailData data;

    /**
     * Because it extends BasePayData, this payload can be passed wherever that type is expected,
     * besides serving as the response data.
     */
    public static class BusOrderDetailData extends BasePayData implements BaseData {

        private static final long serialVersionUID = 1L;

        public String extParam;

        public BusOrderSubmitResult.Agent agent;

        public BusOrderSubmitResult.Coach coach;

        public List<Passenger> passengers;

        public String orderTime;

        public String extraPriceDesc;

        public String servicePrice;

        public StationInfo stationInfo;

        public ReceiverOrder receiver;

        public String orderNo;

        public String orderPrice;

        public String orderStatusDes;

        public String buyTicketTip;

        public String ticketNo;
        
        public String ticketCode;
        
        public String ticketMsg;// 给与客人使用的语音信息

        public List<PriceInfo> priceDetail;

        public Passenger ticketPerson;

        public boolean haveRefundDetail;

        public RefundDetail refundDetail;

        /**
         * Starts empty rather than null, unlike most other string fields here.
         */
        public String touchCashierUrl = "";

        public String topTip;

        /**
         * orderActions holds BusOrderAction entries, while callCenterTagActionList and
         * hourRoomAction hold OrderAction entries from the param package.
         */
        public List<BusOrderAction> orderActions;
        
        public List<OrderAction> callCenterTagActionList;
        
        public List<OrderAction> hourRoomAction;
        
        public String hourRoomUrl;
        
        public String mapIconUrl;

        public String warmTip;

        public List<ShareMsg> shareMsgs;

        public String afterPayTips;

        public String afterPayTipsTitle;
    }

    /**
     * A passenger as shown in the detail. Its ID is held as an IncryptInfo pair, and its ID type
     * and passenger type are descriptive strings.
     */
    public static class Passenger implements Serializable {

        // 投保记录
        public BusOrderSubmitResult.InsuranceOrder insurance;

        // != null 添加投保加赠
        public BusTTSPrePayResult.InsuranceGift insuranceGift;

        // 原始类型
        public int type = 0;


        private static final long serialVersionUID = 1L;

        public String name;

        public IncryptInfo certNoObj;

        public String certTypeDes;

        public String phone;

        public String passengerTypeDes;
    }

    /**
     * Keeps a display string and a separate value string for one item.
     */
    public static class IncryptInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String display;

        public String value;
    }

    public static class ReceiverOrder implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;

        public String phone;

        public String zipCode;

        public String address;

        public String expressType;

        public String expressWay;
    }

    public static class PriceInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;

        public String desc;
    }

    public static class RefundDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * All three refund fields start empty rather than null.
         */
        public String refundDetailUrl = "";

        public String token = "";

        public String tip = "";

    }

    public static class ShareMsg implements Serializable {

        private static final long serialVersionUID = 1L;

        public String shareType;

        public String shareMsg;

        public String shareTitle;

        public String shareUrl;
    }

    public static class StationInfo implements Serializable {

        public static final String TAG = "StationInfo";

        private static final long serialVersionUID = 1L;

        public String lat;

        public String lng;

        public String name;

        public String telephone;

        public String address;
    }

    /**
     * Pairs an int index, 0 by default, with an array of strings that stays null until set.
     */
    public static class ProcessBar implements Serializable {

        public int index;

        public String[] bars;
    }

    public static class BusPassenger implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;

        /**
         * Holds the ID in the shared DisplayAndValue type, whereas Passenger uses IncryptInfo.
         */
        public com.lantalio.patch.model.response.DisplayAndValue certNoObj;

        public String certType;

        public String ticketType;

        public String ticketTypeStr;

        public String seatNo;

        public String ticketNo;

        public String insurePrice;

        /**
         * Insurance is described by a unit price string, an int count and a total price string.
         */
        public int insureCount;

        public String insureTotalPrice;

        public String birthday;

    }

    public static class PaperInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String expressNum;

        public String name;

        public String phone;

        public String streetAddress;

        public String expressName;

        public String expressLinkUrl;

        /**
         * The phone for paper delivery is held as a DisplayAndValue pair beside the express
         * tracking fields.
         */
        public com.lantalio.patch.model.response.DisplayAndValue paperPhoneObj;
    }
}
