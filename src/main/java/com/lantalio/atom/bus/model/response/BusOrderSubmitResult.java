/*
 * Holds the server's reply to a bus order submission: the order number, price, coach, passengers,
 * fare lines, selling agent and share messages. The reply object carries everything in its single
 * data field, and the nested types are plain serializable holders that the data field links
 * together. The data type extends BasePayData, so it can be handed to code that expects payment
 * data.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePayData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusOrderSubmitResult extends BaseResult {

    /**
     * Constant name string; nothing in this class reads it.
     */
    public static final String TAG = "BusOrderSubmitResult";
    private static final long serialVersionUID = 1L;
    /**
     * Null until the reply is filled in.
     */
    public BusOrderSubmitData data;

    /**
     * Order details plus payment data, reachable only through the outer result's data field.
     */
    public static class BusOrderSubmitData extends BasePayData implements BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty string, so it is not null unless it is set to null.
         */
        public String touchCashierUrl = "";
        public BusOrderDetailResult.ReceiverOrder receiver;
        public Agent agent;
        public String orderNo;
        public String createdTime;
        public String orderPrice;
        public String buyTicketTip;
        public String afterPayTipsTitle; // 支付完后的浮层提示
        public String afterPayTips; // 支付完后的浮层提示

        public Coach coach;
        public List<BusOrderDetailResult.PriceInfo> priceDetail; // 费用信息

        /**
         * A single passenger, separate from the full passengers list below.
         */
        public PassengerInfo ticketPerson;//浮层选中的乘车人
        public List<PassengerInfo> passengers; // 乘车人信息

        public String extParam;
        public boolean userLoggedIn;//已登录 true  未登录false

        public List<OrderAction> hourRoomAction;

        public List<ShareMsg> shareMsgs; //分享信息
    }

    /**
     * Coach departure, arrival, price and station details for the submitted order.
     */
    public static class Coach implements Serializable {
        private static final long serialVersionUID = 1L;

        public String depStation; // 出发站名称
        public String arrStation; // 到达站名称
        public String chexing; // 车型
        public String checi; // 车次
        public String depTime; // 出发时间
        public String arrTime; //到达时间
        public String depDate; //出发日期
        public String depWeek; //出发星期
        public String price;  //票价
        public String servicePrice; // 服务费
        public String depCity; // 出发城市
        public String arrCity;
        public String address; // 地址
        public String lat; // 纬度
        public String lng; // 经度
        public String telephone; // 电话

        /**
         * Defaults to 0; beginStation defaults to 1 and endStation to 0, so an unset reply reads
         * as starting at the origin station and stopping at an intermediate station.
         */
        public int coachFrom = 0;// 班次来源
        public int beginStation = 1; // 始发站1 or 中间站0
        public int endStation; // 到达终点站1 or 中间站0
        public String coachType; // 班次分类
        public String servicePriceTips;// 服务费提示
        public BookingNotice noticeInfo; // 温馨提示
        public String preSellTip; // 预售提示
        public String name; // 车站名称
    }

    /**
     * Pairs a value with a display string, the same layout as InvoiceAddress.Mobile.
     */
    public static class IncryptInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String value;
        public String display;
    }

    public static class PassengerInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public IncryptInfo certNoObj;
        public String phone;
        public String certTypeDes;
        public String passengerTypeDes;
        public InsuranceOrder insurance;
    }

    /**
     * The parent insurance fields plus a count.
     */
    public static class InsuranceOrder extends BusOrderBookingResult.Insurance {
        private static final long serialVersionUID = 1L;
        public int count;
    }

    public static class Agent implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String domain;
        public String phone;
    }

    public static class BookingNotice implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String subTitle;
        public ArrayList<NoticeBody> body;

    }

    public static class NoticeBody implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;
        public String title;
    }

    public static class ShareMsg implements Serializable {

        private static final long serialVersionUID = 1L;
        public String            shareType;
        public String            shareMsg;
        public String            shareUrl;
        public String            shareTitle;

    }
}
