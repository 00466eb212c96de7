/*
 * Model of the prepay response: wrapper ID, form, token, URLs, old and new prices, WeChat
 * parameters, error info and ext sale data, plus the nested types these use.
 */
package com.lantalio.pay.outer.model;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 预支付接口返回数据
 *
 */
public class BasePrePayData implements BaseResult.BaseData {
    private static final long serialVersionUID = 1L;

    public String payWrapperId; // 收银台终端使用的单子号
    public String payForm; // 渲染表单用
    public String payToken; // 支付接口支撑的返回Token标识，后续接口需要带回
    public String payURL; // 内嵌H5使用
    public String payType; // 为了判断wap信用卡，内嵌外渲染
    public String domain; // cookie要写到的顶级域
    public String qorderid;// 一程货币化订单id
    /**
     * Prices arrive as strings, not numbers.
     */
    public String newprice;// 订单新价格
    public String oldprice;// 旧价格
    public String extparams;// 前端埋点参数
    public List<String> returnMatchURLs; // 内嵌h5 支付成功url
    public String succMatchURL; // 内嵌h5 支付成功的url
    public String business; // 支付业务类型
    public WeiXinPayInfo weixinPayInfo;
    /**
     * This is the nested BasePrePayData.PayInfo, because the nested name shadows the core PayInfo
     * here; that is why payTypeInfo spells out the full package.
     */
    public PayInfo payInfo;
    public PayErrorInfo payErrInfo;
    public com.lantalio.pay.inner.data.response.core.PayInfo.PayTypeInfo payTypeInfo;
    /**
     * Read by PayFragment.saveExtSaleInfo, which stores qmpMallExtraData into payThrough, or null
     * when this object is absent.
     */
    public QmpayOrderExtData qmpayOrderExtData;

    /**
     * 支付机构返回错误对象
     */
    public static class PayErrorInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String code;
        public String msg;
    }

    /**
     * 一程返回的支付信息类
     */
    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String payURL; // 支付Url
        public String alipayRSAPublic; // alipay公钥
        public String pluginPayType; // 跳转的类型
    }

    /**
     * 预支付返回的目的是拿到对应的订单的CQOorderId
     */
    public static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String qorderid;// 一程货币化订单id
        public String newprice;// 订单新价格
        public String oldprice;// 旧价格
        public String extparams;// 前端埋点参数
        public String newRawPrice;// 订单新原始单价
        public String oldRawPrice; // 订单老原始单价
    }

    /**
     * 微信支付返回的信息类
     *
     */
    public static class WeiXinPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String appId;
        public String nonceStr;
        public String packageValue;
        public String partnerId;
        public String prepayId;
        public String sign;
        public String timeStamp;
    }

    public static class SubTip implements Serializable {
        private static final long serialVersionUID = 1L;
        public String subTitle;

        public String content;
    }

    /**
     * A titled tip whose content can be split into subtitled SubTip entries.
     */
    public static class Tip implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;

        public String content;

        public List<SubTip> subTips;
    }

    /**
     * 扩展信息数据
     */
    public static class QmpayOrderExtData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String qmpMallExtraData;//扩展信息（商城下单存储数据）
    }
}
