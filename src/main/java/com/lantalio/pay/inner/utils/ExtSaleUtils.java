/*
 * Reads the extra-product options in a PayInfo's payThrough.cExtraOrderInfos. It tells whether any
 * options exist or are selected, gathers the amount rules of the selected ones, and sums their
 * price change. The presence check protects the later methods from a null PayInfo or payThrough.
 * The sum walks the selected options, adding each ADD rule's amount and subtracting each SUB
 * rule's amount, with amounts parsed by BusinessUtils.parseDouble.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 附加产品信息工具类
 */

public class ExtSaleUtils {


    /**
     * 判断附加产品是否有数据
     * @param mPayInfo
     * @return
     */
    public static boolean isContainExtraOrderInfo(PayInfo mPayInfo){
        return mPayInfo!=null&&mPayInfo.payThrough != null&&!ArrayUtils.isEmpty(
                mPayInfo.payThrough.cExtraOrderInfos);
    }

    /**
     * 判断附加产品是否被选中
     * @param mPayInfo
     * @return
     */
    public static boolean isExtraOrderInfoSelected(PayInfo mPayInfo){
        if(isContainExtraOrderInfo(mPayInfo)){
            for(ExtraOrderInfo orderInfo:mPayInfo.payThrough.cExtraOrderInfos){
                // Returns at the first selected option; the rest are not checked.
                if (orderInfo.selected) return true;
            }
        }
        return false;
    }

    /**
     * 获取附加产品选中的报价计算规则
     * @param mPayInfo
     * @return
     */
    public static List<ExtraOrderInfo.AmountRule> getSelectedExtAmountRule(PayInfo mPayInfo){
        // Stays null, not empty, when nothing is selected, so callers must check for null. A
        // selected option with no rules adds nothing, so the list can also come back empty.
        List<ExtraOrderInfo.AmountRule> amountRuleList=null;
        if(isExtraOrderInfoSelected(mPayInfo)){
            amountRuleList=new ArrayList<ExtraOrderInfo.AmountRule>();
            for(ExtraOrderInfo orderInfo:mPayInfo.payThrough.cExtraOrderInfos){
                if (orderInfo.selected&&!ArrayUtils.isEmpty(orderInfo.addOrderInfo)){
                    amountRuleList.addAll(orderInfo.addOrderInfo);
                }
            }
        }
        return amountRuleList;
    }

    /**
     * 获取被选中的报价增减费用
     * @param mExtList
     * @return
     */
    public static double getCalculateValue(List<ExtraOrderInfo> mExtList){
        double value=0;
        // Takes the option list directly rather than a PayInfo. For example, selected options
        // worth +20 and -5 give 15, and unselected options are skipped.
        if(ArrayUtils.isEmpty(mExtList)){
            value=0;
        } else {
            for(ExtraOrderInfo ext:mExtList){
                if(ext.selected){
                    value += getCalculateValue(ext);
                }
            }
        }
        return value;
    }

    /**
     * 获取某个附加服务的报价增减费用
     * @param orderInfo
     * @return
     */
    private static double getCalculateValue(ExtraOrderInfo orderInfo){
        double value=0;
        List<ExtraOrderInfo.AmountRule> amountRules=orderInfo.addOrderInfo;
        if(ArrayUtils.isEmpty(amountRules)){
            value=0;
        } else {
            for(ExtraOrderInfo.AmountRule amountRule:amountRules){
                String opt=amountRule.opt;
                // Rules whose opt matches neither ADD nor SUB are ignored; for example, rules ADD
                // 30 and SUB 10 give 20.
                if(ExtraOrderInfo.Opt.ADD.getOptType().equals(opt)){
                    value+=getCalculateValue(amountRule);
                }else if(ExtraOrderInfo.Opt.SUB.getOptType().equals(opt)){
                    value-=getCalculateValue(amountRule);
                }
            }
        }
        return value;
    }

    /**
     * 获取某条报价规则需增加费用
     * @param amountRule
     * @return
     */
    private static double getCalculateValue(ExtraOrderInfo.AmountRule amountRule){
        String amount=amountRule.amount;
        // The overload is chosen by argument type; this one handles a single rule's amount.
        return BusinessUtils.parseDouble(amount);
    }
}
