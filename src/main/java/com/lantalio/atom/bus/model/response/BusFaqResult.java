/*
 * Response model whose data holds titled content entries, an overall title, three int period
 * values, a top tip and an insurance query URL.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class BusFaqResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = BusFaqResult.class.getSimpleName();

    public BusFaqData data;

    public static class Content implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;

        public String content;

    }

    public static class BusFaqData implements BaseData {

        private static final long serialVersionUID = 1L;

        /**
         * Starts as an empty list rather than null.
         */
        public ArrayList<Content> contents = new ArrayList<Content>();

        public String title;

        public int preSalePeriod;// 售票期,取票方式，在线支付从N天前到发车前1小时；强制取票从N天前到发车前1小时；网络预约发车前2小时之前

        public int preBookPeriod;// 预定期,在线支付从N天前到发车前1小时；强制取票，网络预约不支持预定优质票

        public int extShowPeriod;// 扩展充电展示天数: 向后展示X天的车票，默认展示2天，取值5则展示5天

        public String topTip;// 提示

        public String insuranceQueryUrl;
    }
}
