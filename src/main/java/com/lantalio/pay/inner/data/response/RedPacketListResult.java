/*
 * Holds a list response: status, message and flag beside a RedPacketListData. Its couponList holds
 * RedPacket entries, each with amount, name, restriction, links, a time range, and login and
 * validity markers, all as public fields.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RedPacketListResult extends BaseResult {
    public static final String TAG = "RedPacketListResult";
    private static final long serialVersionUID = 1L;
    public String status;
    public String statusmsg;
    public boolean flag;
    public RedPacketListData data;

    public static class RedPacketListData implements BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * The list may be null as well as empty, because nothing here initializes it.
         */
        public List<RedPacket> couponList;
    }

    public static class RedPacket implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 未登录红包标志 */
        public static final String FLAG_UNLOGIN_REDPACKET = "0";
        public String availableAmount;// 红包的可用金额
        public String couponName;// 名称
        public String couponRestriction;// 门槛,优惠券的最低消费金额
        public String couponDetailUrl;// 优惠券的详情地址
        public String activityRuleDesc;// 活动规则摘要，一句话介绍，短描述
        public String markDesc;// 角标内容
        /**
         * The start and end times are kept as Strings; nothing here parses or orders them.
         */
        public String startTime; // 开始使用时间
        public String endTime;// 结束使用时间
        public boolean isValid;
        /**
         * isLogin is a String, unlike the boolean isValid, so any comparison with the String
         * constant FLAG_UNLOGIN_REDPACKET must use equals.
         */
        public String isLogin;
        public String expiredDescription;
		public String couponBusiType; // 1:机票  2:酒店  3:门票
    }
}
