/*
 * Tracks which pay types in a PayFragment's PayInfo are checked and visible, and reacts when the
 * user taps one. performClickAction applies selection rules by payCombineType and hides uncombined
 * channels while coupon (type 10) or balance (type 4) is checked. It then sets the calculator's
 * pay amount, reruns PayCalculator.calculatePrice and refreshes the fragment's views. The static
 * helpers take any PayInfo and are shared with PayCalculator; prePayCombineType gives types 5, 8
 * and 9 the uncombined marker that these rules test.
 */
package com.lantalio.pay.inner.controller;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class PaySelector {

    /**
     * Compared with equals on this constant, so a null payCombineType never matches it.
     */
    public static final String UNCOMBINE_MODE = "unCombineMode";

    private ArrayList<PayInfo.PayTypeInfo> mPtlist;
    private PayInfo mPayInfo;
    private PayFragment mPayFragment;

    public PaySelector(PayFragment payFragment) {
        mPayFragment = payFragment;
        mPayInfo = payFragment.getPayInfo();
        this.mPtlist = mPayInfo.payTypeList;
    }

    public void initState() {
        for (PayInfo.PayTypeInfo info : mPtlist) {
            // Unchecks every type but leaves it visible.
            setChecked(info, false, true);
        }
    }

    /**
     * Matching is by type: each new entry takes the checked flag of the first old entry with the
     * same type. New types missing from the old list keep their own flag, and visibility is not
     * copied.
     */
    public static void copyCheckedState(PayInfo newPayInfo, PayInfo oldPayInfo) {
        if (newPayInfo == null || oldPayInfo == null)
            return;
        ArrayList<PayInfo.PayTypeInfo> newPts = newPayInfo.payTypeList;
        ArrayList<PayInfo.PayTypeInfo> oldPts = oldPayInfo.payTypeList;
        for (PayInfo.PayTypeInfo newPt : newPts) {
            int newType = newPt.type;
            for (PayInfo.PayTypeInfo oldPt : oldPts) {
                if (newType == oldPt.type) {
                    newPt.cIsChecked = oldPt.cIsChecked;
                    break;// 跳出oldPts循环
                }
            }
        }
    }

    /**
     * getCheckedState的返回值：1表示单选；2表示多选；-1表示没有选中的支付方式
     */
    public final static int CHECKED_SINGLE = 1;
    public final static int CHECKED_MUTIPLE = CHECKED_SINGLE + 1;
    public final static int CHECKED_NONE = -1;

    public int getCheckedState() {
        int count = 0;
        for (PayInfo.PayTypeInfo item : mPtlist) {
            if (item.cIsChecked)
                count++;
        }
        // Counts every checked entry, so coupon plus balance plus a channel gives CHECKED_MUTIPLE.
        switch (count) {
            case 0:
                return CHECKED_NONE;
            case 1:
                return CHECKED_SINGLE;
            default:
                return CHECKED_MUTIPLE;
        }
    }

    public PayInfo.PayTypeInfo getSinglePayTypeInfo() {
        // Returns null when several types are checked, not only when none is.
        if (CHECKED_SINGLE == getCheckedState()) {
            for (PayInfo.PayTypeInfo item : mPtlist) {
                if (item.cIsChecked) {
                    return item;
                }
            }
        }
        return null;
    }

    public void performClickAction(PayInfo.PayTypeInfo payTypeInfo) {
        if (payTypeInfo != null) {
            // The new state is the opposite of the tapped item's state, read before the loop below
            // can clear it.
            boolean isChecked = false;
            if (!payTypeInfo.cIsChecked)
                isChecked = true;
            String checkCombineType = payTypeInfo.payCombineType;
            for (PayInfo.PayTypeInfo item : mPtlist) {
                // 点选非组合支付渠道时，取消所有渠道的选中
                if (UNCOMBINE_MODE.equals(checkCombineType)) {
                    setChecked(item, false, true);
                    continue;
                }
                String itemCombineType = item.payCombineType;
                // 同组合类型或非组合渠道取消选中，其余跳到下一轮处理
                if (checkCombineType.equals(itemCombineType) || UNCOMBINE_MODE.equals(itemCombineType)) {
                    setChecked(item, false, true);
                    continue;
                } else {
                    continue;
                }
            }
            // Also makes the tapped item visible, even if it was hidden before.
            setChecked(payTypeInfo, isChecked, true);
        }
        // Runs even when payTypeInfo is null, so a null tap still reapplies visibility and
        // recalculates.
        if (isAccountPay(mPayInfo)) {
            for (PayInfo.PayTypeInfo item : mPtlist) {
                // 因为是组合支付，所以非组合渠道不可选
                if (UNCOMBINE_MODE.equals(item.payCombineType)) {
                    // Uncombined channels are unchecked and hidden while coupon or balance is
                    // checked.
                    setChecked(item, false, false);
                } else {
                    continue;
                }
            }
        } else {
            for (PayInfo.PayTypeInfo item : mPtlist) {
                // Without coupon or balance, every type is shown again; checked flags stay as they
                // are.
                item.cIsVisible = true;
            }
        }

        PayCalculator calculator = mPayFragment.getCalculator();
        if(PayUtils.isGuaranteeCashier(mPayInfo)){//如果是担保收银台，则用担保价，不用刷新价
            calculator.setPayAmount(mPayFragment.getDoublePrice(PayFragment.PriceType.GUARANTEE));
        }else{
            calculator.setPayAmount(mPayFragment.getDoublePrice(PayFragment.PriceType.PAYAMOUNT));
        }
        // calculatePrice starts from the amount just set; refreshViews then shows the new shares.
        calculator.calculatePrice();
        mPayFragment.getViewCollection().refreshViews();
    }

    public static boolean isAccountPay(PayInfo payInfo) {
        boolean accountPayChecked = false;
        for (PayInfo.PayTypeInfo item : payInfo.payTypeList) {
            if (!item.cIsChecked)
                continue;
            int payType = item.type;
            // Types 4 and 10 are the ones PayCalculator treats as balance and coupon.
            if (payType == 4 || payType == 10) {
                accountPayChecked = true;
                break;
            }
        }
        return accountPayChecked;
    }

    public static PayInfo.PayTypeInfo findBalancePay(PayInfo payInfo) {
        // Returns the first checked type-4 entry, or null when none is checked; an unchecked one
        // is skipped.
        PayInfo.PayTypeInfo payTypeInfo = null;
        for (PayInfo.PayTypeInfo item : payInfo.payTypeList) {
            if (!item.cIsChecked)
                continue;
            if (item.type == 4) {
                return item;
            }
        }
        return payTypeInfo;
    }

    public static PayInfo.PayTypeInfo findCouponPay(PayInfo payInfo) {
        // Same as findBalancePay, for the first checked type-10 entry.
        PayInfo.PayTypeInfo payTypeInfo = null;
        for (PayInfo.PayTypeInfo item : payInfo.payTypeList) {
            if (!item.cIsChecked)
                continue;
            if (item.type == 10) {
                return item;
            }
        }
        return payTypeInfo;
    }

    /**
     * Writes both flags together; PayCalculator passes isVisible false to hide the types it
     * unchecks.
     */
    public static void setChecked(PayInfo.PayTypeInfo payTypeInfo, boolean isChecked, boolean isVisible) {
        payTypeInfo.cIsChecked = isChecked;
        payTypeInfo.cIsVisible = isVisible;
    }

    /**
     * True if any entry of that type is checked, even when an earlier entry of the same type is
     * not.
     */
    public boolean isPayTypeChecked(int type) {
        boolean result = false;
        for (PayInfo.PayTypeInfo item : mPtlist) {
            if (item.type == type) {
                if (item.cIsChecked) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first entry of that type whatever its checked state, or null.
     */
    public PayInfo.PayTypeInfo getPayTypeInfo(int type) {
        for (PayInfo.PayTypeInfo item : mPtlist) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * 将类型为5、8、9的支付渠道标记为非组合支付
     *
     * @param payTypeList
     */
    public static void prePayCombineType(List<PayInfo.PayTypeInfo> payTypeList) {
        if (ArrayUtils.isEmpty(payTypeList))
            return;
        for (PayInfo.PayTypeInfo item : payTypeList) {
            // No default branch, so every other type keeps the payCombineType it already had.
            switch (item.type) {
                case 5:
                case 8:
                case 9:
                    item.payCombineType = UNCOMBINE_MODE;
            }
        }
    }

}
