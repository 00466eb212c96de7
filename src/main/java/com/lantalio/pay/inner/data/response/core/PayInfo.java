/*
 * Holds the payment data for one order in public mutable fields, including a list of payment
 * methods whose entries are concrete PayTypeInfo subclasses. setPayTypeList builds that list from
 * a fastjson array, choosing the subclass from each element's integer type. removePayType later
 * drops an entry by the same type code. The other nested classes are plain Serializable holders
 * for cards, coupons, countdown and order details, reached through PayInfo's fields.
 */
package com.lantalio.pay.inner.data.response.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付相关数据对象
 */
public class PayInfo implements Serializable {
    /**
     * The fixed UID of 1 lets earlier serialized instances still deserialize after compatible
     * field changes; every nested class fixes its own UID the same way.
     */
    private static final long serialVersionUID = 1L;
    public static final String TAG = "PayInfo";

    // 支付方式
    public ArrayList<PayTypeInfo> payTypeList;

    // 支付金额
    public String payAmount;
    // 业务编号
    public String biz;
    // 订单号
    public String transOrderNo;
    // 支付流程ID
    public String payToken;
    // VerifyLimit的参数（wrapperid），是否保险的标记（Y/N）
    public String payWrapperId;
    /**
     * Primitive, so it reads false until something sets it.
     */
    public boolean insurance;
    // TimeOut的参数（联系人手机号）
    public String contactPhone;
    // 验证码图片地址
    public String cvv2Pic;
    public String validPic;
    // 查询卡bin地址
    public CardBin cardBin;
    // 发送验证码所需要的信息
    public SendVcode sendVcodeInfo;
    // payinfo 额外信息
    public String payInfoExtra;

    public String payDomain;
    public String domain;

    public int validTime;

    public PayThrough payThrough;

    /**
     * Removes at most one entry, the first whose type equals payTypeConst. For example, a list
     * with types [5, 8, 5] and payTypeConst 5 loses only its first element. A null or empty list
     * is left untouched.
     */
    public void removePayType(int payTypeConst) {
        if (ArrayUtils.isEmpty(payTypeList)) {
            return;
        }
        for (PayTypeInfo payTypeInfo : payTypeList) {
            if (payTypeInfo.type == payTypeConst) {
                // The break right after remove is required: stepping the for-each again over the
                // modified ArrayList would throw ConcurrentModificationException. remove(Object)
                // locates the element through equals, which matches on class and type, so it
                // removes the entry just found.
                payTypeList.remove(payTypeInfo);
                break;
            }
        }
    }

    /**
     * 设置支付方式
     */
    public void setPayTypeList(JSONArray payTypeNode) {
        // A null or empty array returns before any assignment, so a previously set payTypeList is
        // kept, not cleared.
        if (payTypeNode == null || payTypeNode.size() == 0)
            return;
        // Any other input replaces the old list with a new one, filled in array order.
        payTypeList = new ArrayList<PayInfo.PayTypeInfo>();
        for (int i = 0; i < payTypeNode.size(); i++) {
            // Each element must be a JSONObject. Any other element makes this cast throw
            // ClassCastException, ending the loop with the list only partly filled.
            JSONObject jobj = (JSONObject) payTypeNode.get(i);
            // getIntValue yields 0 when the key is absent, and 0 matches no case below, so such an
            // element is skipped.
            int type = jobj.getIntValue("type");
            // Codes with no case are dropped without notice. Each branch writes the element back
            // to a JSON string and parses it into the chosen subclass, so both the shared fields
            // and the subclass's own fields come from the same keys.
            switch (type) {
                case PayTypeInfo.TYPE_PAY_BANK_CARD:
                    BankCardPayTypeInfo bankCardPayTypeInfo = JSON.parseObject(jobj.toJSONString(),
                            BankCardPayTypeInfo.class);
                    payTypeList.add(bankCardPayTypeInfo);
                    break;
                case PayTypeInfo.TYPE_PAY_COMMON_CARD:
                    CommonCardPayTypeInfo commonCardPayTypeInfo = JSON.parseObject(jobj.toJSONString(),
                            CommonCardPayTypeInfo.class);
                    payTypeList.add(commonCardPayTypeInfo);
                    break;
                case PayTypeInfo.TYPE_PAY_ACCOUNT_BALANCE:
                    // AccountBalancePayTypeInfo comes from another package; it can be added here
                    // only because it is a PayTypeInfo subtype.
                    AccountBalancePayTypeInfo accountBalancePayTypeInfo = JSON.parseObject(jobj.toJSONString(),
                            AccountBalancePayTypeInfo.class);
                    payTypeList.add(accountBalancePayTypeInfo);
                    break;
                case PayTypeInfo.TYPE_PAY_ALIPAY:
                // Codes 5 and 12 share one class. The parsed type field keeps them apart, and
                // equals compares that field.
                case PayTypeInfo.TYPE_GUARANTEE_ALIPAY:
                    AlipayPayTypeInfo alipayPayTypeInfo = JSON.parseObject(jobj.toJSONString(),
                            AlipayPayTypeInfo.class);
                    payTypeList.add(alipayPayTypeInfo);
                    break;
                // Code 6 reuses the bank-card class, so a type-6 entry carries cCardNo and
                // payLimitTips yet never equals a type-1 entry.
                case PayTypeInfo.TYPE_GUARANTEE_CREDIT:
                    BankCardPayTypeInfo creditPayTypeInfo = JSON.parseObject(jobj.toJSONString(),
                            BankCardPayTypeInfo.class);
                    payTypeList.add(creditPayTypeInfo);
                    break;
                // Code 7 reuses the common-card class of code 3 in the same way.
                case PayTypeInfo.TYPE_GUARANTEE_COMMON_CARD:
                    CommonCardPayTypeInfo commonCardGuaranteeTypeInfo = JSON.parseObject(jobj.toJSONString(),
                            CommonCardPayTypeInfo.class);
                    payTypeList.add(commonCardGuaranteeTypeInfo);
                    break;
                case PayTypeInfo.TYPE_PAY_WEIXIN:
                // Codes 8 and 13 both become WeiXinPayTypeInfo, which adds no fields of its own.
                case PayTypeInfo.TYPE_GUARANTEE_WEIXIN:
                    WeiXinPayTypeInfo weiXinPayTypeInfo = JSON.parseObject(jobj.toJSONString(), WeiXinPayTypeInfo.class);
                    payTypeList.add(weiXinPayTypeInfo);
                    break;

                case PayTypeInfo.TYPE_PAY_PAYPAL:
                    PayPalPayTypeInfo payPalPayTypeInfo = JSON.parseObject(jobj.toJSONString(), PayPalPayTypeInfo.class);
                    payTypeList.add(payPalPayTypeInfo);
                    break;
                case PayTypeInfo.TYPE_PAY_COUPON:
                    CouponPayTypeInfo couponPayTypeInfo = JSON.parseObject(jobj.toJSONString(),
                            CouponPayTypeInfo.class);
                    payTypeList.add(couponPayTypeInfo);
                    break;
            }
        }
    }

    /**
     * Abstract, so setPayTypeList always creates a concrete subclass; the type field, not the
     * class alone, identifies the method.
     */
    public abstract static class PayTypeInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        /** 储蓄卡 */
        public static final int TYPE_PAY_BANK_CARD = 1;
        /** 常用卡 */
        public static final int TYPE_PAY_COMMON_CARD = 3;
        /** 余额、账户余额 */
        public static final int TYPE_PAY_ACCOUNT_BALANCE = 4;
        /** 支付宝 */
        public static final int TYPE_PAY_ALIPAY = 5;
        /** 信用卡担保 */
        public static final int TYPE_GUARANTEE_CREDIT = 6;
        /** 常用卡担保 */
        public static final int TYPE_GUARANTEE_COMMON_CARD = 7;
        /** 微信 */
        public static final int TYPE_PAY_WEIXIN = 8;
        public static final int TYPE_GUARANTEE_ALIPAY = 12;
        /** 微信担保 */
        public static final int TYPE_GUARANTEE_WEIXIN = 13;
        public static final int TYPE_PAY_PAYPAL = 9;
        public static final int TYPE_PAY_COUPON = 10;

        // 支付类型常量
        public int type;
        // 支付类型
        public String payType;
        // 支付厂商ID
        public String venderId;
        // 活动名称
        public String activityTitle;
        // 支付信息菜单
        public String menu;
        public String payCombineType;// 组合支付类型
        public CombineInfo cCombineInfo;
        // 余额抵扣记录
        public String cAmount;
        /**
         * Entries start visible and unchecked unless the parsed JSON or a caller changes these
         * fields.
         */
        public boolean cIsVisible = true;
        public boolean cIsChecked;

        @Override
        public int hashCode() {
            // The hash depends only on type: 31 * 1 + type. For example, type 5 always hashes to
            // 36, which stays consistent with equals.
            final int prime = 31;
            int result = 1;
            result = prime * result + type;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            // Comparing runtime classes means a BankCardPayTypeInfo and a CommonCardPayTypeInfo
            // are never equal, even with the same type code.
            if (getClass() != obj.getClass()) return false;
            PayTypeInfo other = (PayTypeInfo) obj;
            // After the class check only type is compared. Two Alipay entries of type 5 with
            // different venderId or menu therefore count as equal, and a HashSet would keep just
            // one of them.
            if (type != other.type) return false;
            return true;
        }
    }

    /**
     * 银行卡支付Info
     */
    public static class BankCardPayTypeInfo extends PayTypeInfo {

        private static final long serialVersionUID = 1L;
        public static final String TAG = "BankCardPayTypeInfo";
        /** 卡号 */
        public String cCardNo;
        /** 银行卡限额提示 */
        public ArrayList<WarmTip> payLimitTips;
    }

    public static class AlipayPayTypeInfo extends PayTypeInfo {
        private static final long serialVersionUID = 1L;
        public String pluginId;
        public OrderExtraInfo.PayUserFeeInfo payUserFeeInfo;
        public String extra;

        public AlipayPayTypeInfo() {
            super();
        }
    }

    public static class WeiXinPayTypeInfo extends PayTypeInfo {
        private static final long serialVersionUID = 1L;

        public WeiXinPayTypeInfo() {

        }
    }

    public static class PayPalPayTypeInfo extends PayTypeInfo {
        private static final long serialVersionUID = 1L;
        public AmountCaclInfo amountcaclInfo;
        public String supportNotice;
        public String serviceChargeNoticeNew;

        public PayPalPayTypeInfo() {
            super();
        }
    }

    /**
     * Both values are strings, so a caller doing arithmetic must parse them first.
     */
    public static class AmountCaclInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String serviceCharge;
        public String foreignRate;
    }

    /**
     * Also serves type 7 entries. bankCards is the list offered for picking; the c-prefixed fields
     * hold the inputs for the chosen card.
     */
    public static class CommonCardPayTypeInfo extends PayTypeInfo {
        private static final long serialVersionUID = 1L;
        // 弹出列表需要的常用卡
        public ArrayList<BankCard> bankCards;
        // 缺省选信用卡的id
        public String cCommonPayCredit;
        public String cCommonPayBankCard;
        public String cCommonPayBankId;
        public String cCommonPayPbinkId;
        // 使用常用银行卡支付手机号
        public String cPhone;
        // 使用常用银行卡支付密码
        public String cPassword;
        // 使用常用银行卡支付信用卡有效期
        public String cValidateDate;
        // 使用常用银行卡支付cvv
        public String cCvv2;
        // 使用常用银行卡支付验证码
        public String cVerifyCode;
        // 使用常用银行卡支付持卡人证件号码
        public String cCardHolderId;
        // 使用常用银行卡支付持卡人姓名
        public String cCardHolderName;
        // 使用常用银行卡支付持卡人证件类型
        public String cCertType;
        // 短信验证码
        public String cVcodeBusiType;
    }

    /**
     * 优惠券
     */
    public static class CouponPayTypeInfo extends PayTypeInfo {
        private static final long serialVersionUID = 1L;
        public List<Coupon> couponList;
        public String cCouponVenderId;
        public String cCouponNo;
        public String cAvailableAmount;
        public String httpsPayURL;
        public String cCouponPayAmount;
        public String accountPhone;

        public CouponPayTypeInfo() {
            super();
        }
    }

    public static class Coupon implements Serializable {
        private static final long serialVersionUID = 1L;
        public String couponNo;
        public String couponName;
        public String venderId;
        public String useEndDate;
        public String useStartDate;
        public String availableAmount;
        public String couponAmount;
    }

    public static class SendVcode implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url;
    }

    /**
     * 封装了支付申请组合支付的必要信息
     */
    public static class CombineMode implements Serializable {
        private static final long serialVersionUID = 1L;
        public String combinePayURL; // 支付申请
    }

    /**
     * Serializing a PayInfo also serializes this object and everything it references, including
     * ExtraOrderInfo items from another package. Those types therefore have to be serializable
     * too.
     */
    public static class PayThrough implements Serializable {
        private static final long serialVersionUID = 1L;
        public long cStopTimeMills;
        /**
         * A positional template for String.format. %1$s lands inside the highlighted font tag and
         * %2$s at the end, so arguments must be passed in that order. The markup only renders in a
         * view that interprets HTML.
         */
        public String cRemainTimeTemplate = "为免订单失效，建议您在<font color='#FF3300'>%1$s</font>内完成%2$s";
        public String cRemainTimeDescription;
        public boolean cTopTipDisplayDone;
        public List<ExtraOrderInfo> cExtraOrderInfos;
        public String reqHttpFlag;
        public String topTip;
        public SimplePswHolder cSimplePswHolder;
        // 支付流程相关
        /** 订单倒计时(单位：秒) */
        public long orderCountdown;
        /** 最后执行订单倒计时的状态，如果为expired，支付页面显示订单已过期 */
        public String orderCountdownAttribute;
        public GuaranteeContent danbaoContent;
        public CombineMode combineMode;
        public OrderDetail orderDetail;
        /** 存储mall侧订单信息 */
        public String cQMallOrderExtInfo;
        public QmpMall qmpMall;
    }

    public static class QmpMall implements Serializable {
        private static final long serialVersionUID = 1L;
        public ReqURL reqURL;
    }

    /**
     * Reached through PayThrough.qmpMall.reqURL.
     */
    public static class ReqURL implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bookingURL;
    }

    /**
     * Reached through PayThrough.orderDetail. Passenger.isChild is primitive and reads false when
     * unset.
     */
    public static class OrderDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<Passenger> passengers;
    }

    public static class Passenger implements Serializable {
        private static final long serialVersionUID = 1L;
        public String customerName;
        public String iDCard;
        public String iDType;
        public boolean isChild;
    }

    public static class GuaranteeContent implements Serializable {
        private static final long serialVersionUID = 1L;
        public String plugin;
        public String nocard;
    }

    /**
     * Its sendVcodeInfo names the package-level SendVcode by its full name. Inside PayInfo the
     * simple name resolves to the nested PayInfo.SendVcode, which is a different class.
     */
    public static class BankCard implements Serializable {
        private static final long serialVersionUID = 1L;
        public String appHttpsPayURL;
        public String bandCardType;
        /** 卡号 */
        public String bankCard;
        /** 银行卡后四位 */
        public String bankCardTail;
        /** 银行编号 */
        public String bankId;
        /** 银行名称 */
        public String bankName;
        public String cardType;
        // 渠道卡号，用于切换
        public String credit;
        public String lastUseTime;
        public String mobile;
        public String openTime;
        /** 判断需要调用的支付接口 */
        public String payType;
        public String pbankId;
        /** 需要填入的银行卡信息 */
        public PayNeedItems payNeedItems;
        /** 获取验证码所需信息 */
        public com.lantalio.pay.inner.data.response.core.SendVcode sendVcodeInfo;
        public String status;
        public String validate;
        public String venderId;
    }

    /**
     * Same PayNeedItem shape as PayNeedItems, limited to the password and phone-code inputs.
     */
    public static class AccountBalancePayNeedItems implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 支付密码 */
        public PayNeedItem password;
        /** 验证码 */
        public PayNeedItem phonepwd;
    }

    /*
     * 用于存储用户的简易密码判断
     */
    public static class SimplePswHolder implements Serializable {

        private static final long serialVersionUID = 1L;

        /** userId */
        public String userId;

        /** 为免密生成token令牌 */
        public String pwdToken;

        /** 过期时间，单位:ms */
        public long simplePswValidTime;
    }

    public static class CardBin implements Serializable {
        private static final long serialVersionUID = 1L;
        public String appUrl;
    }

    /**
     * 添加订单后返回订单相关信息
     */
    public static class OrderAddInfoMation implements Serializable {
        private static final long serialVersionUID = 1L;
        public String ext;
        /**
         * Uses the same ExtraOrderInfo type as PayThrough.cExtraOrderInfos.
         */
        public List<ExtraOrderInfo> orderInfos;

        public OrderAddInfoMation() {
            super();
        }
    }
}
