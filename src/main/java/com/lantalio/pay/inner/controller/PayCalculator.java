/*
 * Splits a pay amount across the checked pay types of a PayInfo and records the split in its own
 * price fields and in each type's cAmount. When a type 4 or 10 entry is checked, the coupon (type
 * 10) is applied first, then the balance (type 4), each capped at what is still owed, and any
 * remainder goes to one combinable channel that gets checked. Otherwise the whole amount goes to
 * the first checked type. setPayAmount must run before calculatePrice, which resets every share
 * through initPrice; getPriceHolder returns a snapshot of the results.
 */
package com.lantalio.pay.inner.controller;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

import java.util.ArrayList;

/**
 * 计算支付金额的处理类
 */
public class PayCalculator {

    private ArrayList<PayInfo.PayTypeInfo> mPtlist;
    private PayInfo mPayInfo;

    /**
     * initPrice formats this into remainPayPrice, so it is the starting point of every
     * calculation.
     */
    private double payAmount=0;
    /**
     * Amounts are kept as strings and converted through BusinessUtils and CalculateUtils at each
     * step.
     */
    private String usedCouponPrice = "0";
    private String usedBalancePrice = "0";
    private String remainPayPrice = "0";
    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public static class PriceHolder{
        public String usedCouponPrice = "0";
        public String usedBalancePrice = "0";
        public String remainPayPrice = "0";
        public double payAmount;
    }

    public PriceHolder getPriceHolder(){
        // Copies the current values into a new holder, so later calculatePrice runs do not change
        // it.
        PriceHolder priceHolder=new PriceHolder();
        priceHolder.usedCouponPrice=this.usedCouponPrice;
        priceHolder.usedBalancePrice=this.usedBalancePrice;
        priceHolder.remainPayPrice=this.remainPayPrice;
        priceHolder.payAmount=this.payAmount;
        return priceHolder;
    }

    public PayCalculator(PayInfo payInfo){
        this.mPayInfo=payInfo;
        // The list is the PayInfo's own list, so the cAmount and checked changes made here are
        // seen by PaySelector and anything else holding that PayInfo.
        this.mPtlist=mPayInfo.payTypeList;
    }

    private void initPrice() {
        usedCouponPrice = "0";
        usedBalancePrice = "0";
        remainPayPrice = BusinessUtils.formatDouble2String(payAmount);
        for (PayInfo.PayTypeInfo item : mPtlist) {
            // Clears every type's share, so a channel dropped since the last run keeps no stale
            // amount.
            item.cAmount = "0";
        }
    }

    public String getMinValue(String doubleValue1, String doubleValue2) {
        double value1 = BusinessUtils.parseDouble(doubleValue1);
        double value2 = BusinessUtils.parseDouble(doubleValue2);
        String minValue;
        // Ties return the first argument, and the original string comes back unformatted:
        // ("30.00","50") gives "30.00", ("80","50") gives "50".
        if (value1 > value2){
            minValue = doubleValue2;
        }else{
            minValue = doubleValue1;
        }
        return minValue;
    }

    public void calculatePrice(){
        initPrice();
        if(PaySelector.isAccountPay(mPayInfo)){
            PayInfo.CouponPayTypeInfo couponPayTypeInfo= (PayInfo.CouponPayTypeInfo) PaySelector.findCouponPay(mPayInfo);
            if(couponPayTypeInfo!=null){
                String couponAmount=couponPayTypeInfo.cAvailableAmount;
                // Example: paying 100 with 30 coupon available uses 30 and leaves 70; with 120
                // available it uses 100 and leaves 0.
                usedCouponPrice=getMinValue(remainPayPrice,couponAmount);
                couponPayTypeInfo.cAmount=usedCouponPrice;
                remainPayPrice=CalculateUtils.subtract(remainPayPrice,usedCouponPrice).toString();
                // The coupon covers everything: every other type is unchecked and hidden, and the
                // balance step is skipped.
                if(BusinessUtils.parseDouble(remainPayPrice) == 0){
                    for(PayInfo.PayTypeInfo item:mPtlist){
                        if(item.type != 10){
                            PaySelector.setChecked(item,false,false);
                        }
                    }
                    return;
                }
            }
            AccountBalancePayTypeInfo balancePayTypeInfo= (AccountBalancePayTypeInfo) PaySelector.findBalancePay(mPayInfo);
            if(balancePayTypeInfo!=null){
                String balanceAmount=BusinessUtils.formatDouble2String(balancePayTypeInfo.balance);
                usedBalancePrice=getMinValue(remainPayPrice,balanceAmount);
                balancePayTypeInfo.cAmount=usedBalancePrice;
                remainPayPrice=CalculateUtils.subtract(remainPayPrice,usedBalancePrice).toString();
                // Coupon plus balance cover the amount, so every type except those two is
                // unchecked and hidden.
                if(BusinessUtils.parseDouble(remainPayPrice) == 0){
                    for(PayInfo.PayTypeInfo item:mPtlist){
                        if(item.type != 10 && item.type != 4){
                            PaySelector.setChecked(item,false,false);
                        }
                    }
                    return;
                }
            }
            // Gathers candidates for the remainder, skipping uncombined channels and coupon and
            // balance. A checked candidate goes to the front and ends the scan; otherwise
            // candidates are appended in list order, so index 0 is the checked one or else the
            // first candidate.
            ArrayList<PayInfo.PayTypeInfo> remainTypes=new ArrayList<>();
            for(PayInfo.PayTypeInfo item:mPtlist){
                if(PaySelector.UNCOMBINE_MODE.equals(item.payCombineType)||item.type==10||item.type==4)
                    continue;
                if(item.cIsChecked){
                    remainTypes.add(0, item);
                    break;
                }else {
                    remainTypes.add(item);
                }
            }
            PayInfo.PayTypeInfo remainPayTypeInfo=remainTypes.get(0);
            PaySelector.setChecked(remainPayTypeInfo, true, true);
            // Example: paying 100 with coupon 30 and balance 50 leaves 20 for this channel.
            remainPayTypeInfo.cAmount=remainPayPrice;
        }else{
            // No coupon or balance is checked, so remainPayPrice still equals the formatted
            // payAmount and goes whole to the first checked type; with none checked nothing is
            // assigned.
            for(PayInfo.PayTypeInfo item:mPtlist){
                if(item.cIsChecked){
                    PaySelector.setChecked(item, true, true);
                    item.cAmount=remainPayPrice;
                    break;
                }
            }
        }
    }
}
