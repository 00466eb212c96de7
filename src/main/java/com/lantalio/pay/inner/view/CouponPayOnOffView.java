/*
 * Drives a coupon (red packet) pay option that has an on/off switch. selectedIndex picks one entry
 * of couponList, the name line shows that coupon's name and amount, and a single-choice dialog
 * lets the user switch coupons when more than one exists. activity.selectCouponNo is shared with
 * the activity: setCouponDisplay stores the shown coupon's number there and beforeShowView reads
 * it back, so a new instance comes up on the same coupon. collectPayParam adds the coupon number,
 * vendor and amount to what the superclass collected, and copy restores the selection from another
 * instance by coupon number.
 */
package com.lantalio.pay.inner.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.view.common.OnOffButton;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class CouponPayOnOffView extends PayOnOffView implements View.OnClickListener {

    /**
     * Index into couponList of the coupon in use. getCurrentCoupon reads it without a bounds
     * check, so the list must hold that index.
     */
    private int selectedIndex;

    public CouponPayOnOffView(SelectPayFragment fragment, PayInfo.PayTypeInfo payTypeInfo) {
        super(fragment, 0, payTypeInfo);
        // Layout id 0 is passed to the superclass. The unchecked red packet icon is set here, and
        // iconUpdate swaps it later.
        cb.setBackgroundResource(R.drawable.pub_pay_redpacket_unchecked);
    }


    @Override
    public void collectPayParam() {
        // The superclass call comes first because the next line writes into the cCombineInfo it
        // sets up.
        super.collectPayParam();
        payTypeInfo.cCombineInfo.couponNo = getCurrentCoupon().couponNo;
        PayInfo.CouponPayTypeInfo typeInfo = (PayInfo.CouponPayTypeInfo) payTypeInfo;
        // The coupon pays the whole amount assigned to this option.
        typeInfo.cCouponPayAmount = typeInfo.cAmount;
        typeInfo.cCouponNo = getCurrentCoupon().couponNo;
        typeInfo.cCouponVenderId = getCurrentCoupon().venderId;
    }

    @Override
    public void beforeShowView() {
        super.beforeShowView();
        // Restores the coupon chosen earlier from its stored number; an unknown number keeps the
        // current index.
        if (!TextUtils.isEmpty(activity.selectCouponNo)) {
            int index = getIndexOfCoupon(activity.selectCouponNo);
            if (index != -1) {
                selectedIndex = index;
            }
        }
    }

    @Override
    public void onShowView() {

        // No type info, no coupons or an index past the end leaves the view untouched.
        if (payTypeInfo == null || ArrayUtils.isEmpty(getCouponPayTypeInfo().couponList))return;

        if (selectedIndex >= getCouponPayTypeInfo().couponList.size()) {
            return;
        }
        PayInfo.Coupon coupon = getCouponPayTypeInfo().couponList.get(selectedIndex);

        // A null entry hides the child area and switches the option off.
        if (coupon == null) {
            childView.removeAllViews();
            childView.setVisibility(GONE);
            onOffButton.setChecked(false);
            return;
        } else {
            tvName.setOnClickListener(new QOnClickListener(this));
            setCouponDisplay(coupon);
        }
    }


    private void setCouponDisplay(PayInfo.Coupon coupon) {

        Drawable[] drawables = tvName.getCompoundDrawables();
        // With a single coupon, the right-hand arrow is swapped for the hide variant, matching
        // onClick, which opens no dialog in that case; the left, top and bottom drawables are
        // kept.
        if (getCouponPayTypeInfo().couponList.size() == 1) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getResources().getDrawable(R.drawable.pub_pay_coupon_arrow_hide), drawables[3]);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getResources().getDrawable(R.drawable.pub_pay_coupon_arrow), drawables[3]);
        }

        tvName.setText(coupon.couponName + "¥" + coupon.couponAmount);
        // Storing the number here lets beforeShowView restore this coupon later. The available
        // amount on the next line is read through selectedIndex, not from the coupon argument.
        activity.selectCouponNo = coupon.couponNo;
        ((PayInfo.CouponPayTypeInfo) payTypeInfo).cAvailableAmount = getCurrentCoupon().availableAmount;

    }

    @Override
    public void copy(BasePayView item) {
        super.copy(item);
        if (item instanceof CouponPayOnOffView) {
            CouponPayOnOffView view = (CouponPayOnOffView) item;
            // The match is by couponNo, so the other view may hold a different list; without a
            // match nothing changes.
            PayInfo.Coupon input = view.getCurrentCoupon();
            if (input != null) {
                int currentIndex = getIndexOfCoupon(input);
                if (currentIndex != -1) {
                    // The index is set before setCouponDisplay because that method reads the
                    // available amount through selectedIndex.
                    selectedIndex = currentIndex;
                    setCouponDisplay(input);
                }
            }
        }
    }


    /**
     * 获取优惠券在列表中的下标
     *
     * @param coupon Coupon
     * @return -1 没有找到
     */
    private int getIndexOfCoupon(PayInfo.Coupon coupon) {
        // Returns the first index whose couponNo equals the given coupon's. Example: "B" in a list
        // A, B, C gives 1; a null coupon, an empty list or no match gives -1.
        if (coupon == null) {
            return -1;
        }

        List<PayInfo.Coupon> righeCouponList = getCouponPayTypeInfo().couponList;
        if (righeCouponList != null && righeCouponList.size() > 0) {
            String couponNo = coupon.couponNo;
            for (int i = 0; i < righeCouponList.size(); i++) {
                String temNo = righeCouponList.get(i).couponNo;
                if (couponNo.equals(temNo)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Looks up a stored number such as activity.selectCouponNo; empty text, an empty list or no
     * match gives -1.
     */
    private int getIndexOfCoupon(String cacheCouponNo) {
        if (TextUtils.isEmpty(cacheCouponNo)) {
            return -1;
        }

        List<PayInfo.Coupon> righeCouponList = getCouponPayTypeInfo().couponList;
        if (righeCouponList != null && righeCouponList.size() > 0) {
            for (int i = 0; i < righeCouponList.size(); i++) {
                String temNo = righeCouponList.get(i).couponNo;
                if (cacheCouponNo.equals(temNo)) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public boolean validateValue() {
        // Valid when the entry at selectedIndex is non-null; the strict check uses the same rule.
        return getCurrentCoupon() != null;
    }

    @Override
    public boolean strictValidateValue() {
        return validateValue();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvName)) {
            // There is nothing to choose from with one coupon, so no dialog opens.
            if (getCouponPayTypeInfo().couponList.size() == 1) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle("请选择红包").setSingleChoiceItems(new CouponAdapter(getContext(), getCouponPayTypeInfo().couponList), selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking another coupon re-renders and switches the option on; re-picking the
                    // current one only closes the dialog.
                    if (selectedIndex != which) {
                        selectedIndex = which;
                        onShowView();
                        onOffButton.setChecked(true);
                    }
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    @Override
    public void onCheckedChanged(OnOffButton buttonView, boolean isChecked) {
        // The icon is updated first. When switched on, cIsChecked is cleared before the fragment
        // handles the click; the fragment is called in both states.
        if (buttonView instanceof OnOffButton) {
            iconUpdate(isChecked);

            if (isChecked) {
                payTypeInfo.cIsChecked = false;
            }
            fragment.performClickAction(payTypeInfo);
        }
    }

    private PayInfo.CouponPayTypeInfo getCouponPayTypeInfo() {
        return ((PayInfo.CouponPayTypeInfo) payTypeInfo);
    }

    private PayInfo.Coupon getCurrentCoupon() {
        return ((PayInfo.CouponPayTypeInfo) payTypeInfo).couponList.get(selectedIndex);
    }


    @Override
    public void iconUpdate(boolean isChecked) {
        if (isChecked) {
            cb.setBackgroundResource(R.drawable.pub_pay_redpacket_checked);
        } else {
            cb.setBackgroundResource(R.drawable.pub_pay_redpacket_unchecked);
        }

    }

    /**
     * Dialog rows showing the amount with the name and the end date of validity. Each row holds
     * its views in a ViewHolder tag.
     */
    private static final class CouponAdapter extends QSimpleAdapter<PayInfo.Coupon> {

        public CouponAdapter(Context c, List<PayInfo.Coupon> dta) {
            super(c, dta);
        }

        @Override
        protected View newView(Context ctx, ViewGroup vg) {
            View ret = inflate(R.layout.pub_pay_item_pay_coupon_selected, vg);

            ViewHolder holder = new ViewHolder();
            holder.couponCountName = (TextView) ret.findViewById(R.id.pub_pay_tv_pay_coupon_countname);
            holder.couponTime = (TextView) ret.findViewById(R.id.pub_pay_tv_pay_coupon_time);

            ret.setTag(holder);
            return ret;
        }

        @Override
        protected void bindView(View v, Context ctx, PayInfo.Coupon data, int pos) {
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.couponCountName.setText(data.couponAmount + "元 " + data.couponName);
            holder.couponTime.setText(data.useEndDate + "前有效");
        }

        static class ViewHolder {
            TextView couponCountName;
            TextView couponTime;
        }
    }
}
