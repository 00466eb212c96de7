/*
 * Builds one selectable payment-method row: a header built in code (left radio image, the method
 * name with an optional notice, a right column for promotion and service-fee texts, and a check
 * indicator) above a child area that can be filled from a layout resource. The constructor puts
 * these views into the base class's groupView and childView, calls onShowView, then fills the name
 * and promotion text from payTypeInfo. refresh later reads cIsChecked and cIsVisible from that
 * same payTypeInfo to set the check image, expand or collapse the child area, and show or hide the
 * whole row.
 */
package com.lantalio.pay.inner.view;

import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ViewUtils;

public class PayExpandableView extends BasePayView {
    private boolean expandable = true;

    /**
     * Field initializers run after super(...) returns, so this ImageView is created only once the
     * base constructor has finished; subclasses such as PayPalPayView reuse it and swap its
     * drawable.
     */
    public ImageView cb = new ImageView(context);
    public TextView tvName;
    public TextView tvNotice;
    public LinearLayout llRight;
    public TextView tvActivity;
    public TextView tvTips;
    public ImageView indicator;

    public PayExpandableView(SelectPayFragment actFrag, int resId, PayInfo.PayTypeInfo payTypeInfo) {
        super(actFrag, payTypeInfo);

        // group 的左边选择图标
        cb.setBackgroundResource(R.drawable.pub_pay_radiobutton_off);
        groupView.addView(cb);

        // 夹在中间 的 layout
        LinearLayout layoutCenter = new LinearLayout(context);// 中间
        // Zero width with weight 1 lets the centre block take whatever horizontal space cb and the
        // indicator leave over.
        layoutCenter.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layoutCenter.setGravity(Gravity.CENTER_VERTICAL);
        layoutCenter.setOrientation(LinearLayout.HORIZONTAL);
        groupView.addView(layoutCenter);

        // 支付方式 名字
        tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvName.setTextColor(Color.BLACK);
        tvName.setEllipsize(TruncateAt.END);
        tvName.setSingleLine(true);
        // tvName and tvNotice both use width 0 and weight 1, so after llRight takes its
        // wrap-content width they split the rest evenly when the notice is shown, and the
        // single-line name is cut with an ellipsis instead of wrapping.
        android.widget.LinearLayout.LayoutParams tvNameLayoutParams = new LinearLayout.LayoutParams(0
                , LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tvNameLayoutParams.setMargins(BitmapHelper.dip2px(10), 0, 0, 0);
        tvName.setLayoutParams(tvNameLayoutParams);
        layoutCenter.addView(tvName);

        // 注意。。。在name 旁边
        LinearLayout.LayoutParams tvNoticeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        tvNotice = new TextView(context);
        tvNotice.setLayoutParams(tvNoticeParams);
        tvNotice.setPadding(BitmapHelper.dip2px(5), 0, 0, 0);
        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvNotice.setTextColor(Color.BLACK);
        tvNotice.setGravity(Gravity.LEFT);
        tvNotice.setSingleLine(true);
        tvNotice.setVisibility(View.GONE);
        layoutCenter.addView(tvNotice);

        // 右边
        llRight = new LinearLayout(context);
        llRight.setOrientation(LinearLayout.VERTICAL);
        llRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llRight.setLayoutParams(params);

        // 额外： 文字优惠
        tvActivity = new TextView(context);
        tvActivity.setPadding(BitmapHelper.dip2px(5), 0, 0, 0);
        tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvActivity.setTextColor(Color.RED);
        tvActivity.setSingleLine(true);
        tvActivity.setGravity(Gravity.RIGHT);
        tvActivity.setVisibility(View.GONE);
        llRight.addView(tvActivity);

        // 额外： 文字 服务费说明
        tvTips = new TextView(context);
        tvTips.setPadding(BitmapHelper.dip2px(5), 0, 0, 0);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvTips.setTextColor(Color.RED);
        tvTips.setVisibility(View.GONE);
        tvTips.setGravity(Gravity.RIGHT);
        llRight.addView(tvTips);

        layoutCenter.addView(llRight);

        // 右边 选中指示图标
        indicator = new ImageView(context);
        indicator.setBackgroundResource(R.drawable.pub_pay_check_off);
        groupView.addView(indicator);

        // 展开区域 左边 占位的 imageview
        ImageView cbSpacer = new ImageView(context);
        cbSpacer.setBackgroundResource(R.drawable.pub_pay_radiobutton_off);
        // INVISIBLE, unlike GONE, keeps the spacer's space in layout, and using cb's drawable
        // gives it cb's width, so child content starts past the same left edge as the header.
        cbSpacer.setVisibility(View.INVISIBLE);
        childView.addView(cbSpacer);
        // A resId of 0 inflates no child layout, leaving childView holding only the spacer.
        if (resId != 0) {
            initView(resId, childView);
        }
        onShowView();
        // With a null payTypeInfo the name stays empty and tvActivity keeps the GONE set above;
        // refresh reads payTypeInfo without a null check, so calling it needs a non-null one.
        if (payTypeInfo != null) {
            ViewUtils.setOrGone(tvActivity, payTypeInfo.activityTitle);
            tvName.setText(payTypeInfo.menu);
        }
    }

    @Override
    public void refresh() {
        // A checked row shows the filled check and expands its child area; an unchecked one
        // collapses it with GONE so it takes no height.
        if (payTypeInfo.cIsChecked) {
            indicator.setBackgroundResource(R.drawable.pub_pay_check_on);
            childView.setVisibility(View.VISIBLE);
        } else {
            indicator.setBackgroundResource(R.drawable.pub_pay_check_off);
            childView.setVisibility(View.GONE);
        }
        if (payTypeInfo.cIsVisible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
