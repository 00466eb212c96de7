/*
 * Describes one extra order module as public fields: selection state, index, modelType, an amount
 * delta, a token holder, display text and a list of amount rules. Each nested data class
 * implements BaseResult.BaseData and declares its own serialVersionUID. The Opt enum maps ADD and
 * SUB to the lowercase strings that AmountRule.opt is documented to hold. No method here performs
 * that comparison or any amount arithmetic.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

public class ExtraOrderInfo implements BaseResult.BaseData {

    /**
     * 0代表绑定返回
     */
    public static final String EXTRA_ORDER_TIED = "0";
    private static final long serialVersionUID = 1L;

    /***
     * 表明用户在下游是否有选中服务
     */
    public boolean selected;

    /****
     * 表明下游对此模块的编号，所有参数将此为对照基准
     */
    public int index;

    /***
     * 0代表是绑定返回
     */
    public String modelType;

    /***
     * 执行计算使用的加减金额
     */
    public String addOrderAmount;

    /***
     * 本次支付后要修改的token值，下游不需要解析，上游使用后，按规定字段放入扩展部分
     */
    public PayNeedInfo payNeedInfo;

    /**
     * 显示信息
     */
    public DisPlayInfo disPlayInfo;


    /*****
     * 用于针对点进入添加是否为同一份数据来源
     */
    public List<AmountRule> addOrderInfo;
    /**
     * Each constant stores its string once, and getOptType returns it unchanged; for example,
     * SUB.getOptType() yields "sub". Compare it with equals against opt, since opt is a free
     * String.
     */
    public static enum Opt{
        /**添加*/
        ADD("add"),
        /**减去*/
        SUB("sub");

        private String optType;

        private Opt(String optType) {
            this.optType = optType;
        }

        public String getOptType() {
            return optType;
        }
    }

    public static class PayNeedInfo implements BaseResult.BaseData{

        private static final long serialVersionUID = 1L;

        /***
         * 本次支付后要修改的token值，下游不需要解析，上游使用后，按规定字段放入扩展部分
         */
        public String addOrderToken;
    }

    /**
     * Pairs an amount string with an opt string. Nothing here checks that opt matches an Opt
     * value, so any other string is kept as is.
     */
    public static class AmountRule implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;

        /***
         * 不在扫码面做限制，默认都可以
         */
        public String amount;

        public String title;

        /***
         * "add"或者“sub”分别代表加减
         */
        public String opt;
    }

    public static class HelpNotice implements BaseResult.BaseData{
         private static final long serialVersionUID = 1L;

        /***
         * 服务说明标题
         */
        public String title;

        /***
         * 具体的说明内容
         */
        public String content;
    }

    /***
     * 显示信息
     */
    public static class DisPlayInfo implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;

        /***
         * 显示标题
         */
        public String addOrderTitle;

        /****
         * 显示内容
         */
        public String addOrderContent;
        /**
         * Unlike the HelpNotice class with its title and content, this field is a single String.
         */
        public String helpNotice;
    }

}
