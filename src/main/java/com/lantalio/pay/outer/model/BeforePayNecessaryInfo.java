/*
 * Plain holder of payment details to gather before paying; most strings start empty, but
 * changePrice and orderExtraInfo start null and clientPayType starts at 0.
 */
package com.lantalio.pay.outer.model;

public class BeforePayNecessaryInfo {
    public String changePrice;
    public String payType = "";// 支付类型
    public String venderId = "";// 渠道ID
    public String bankId = "";// 银行ID
    public String cardNo = "";// 信用卡号
    public String pluginPayType = "";
    public String extra = "";  // 渠道的额外信息
    public String orderExtraInfo;//支付相关额外信息
    public int clientPayType;//临时支付类型

}
