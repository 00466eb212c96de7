/*
 * Abstract payment row whose header ends in an OnOffButton switch instead of a check indicator.
 * The constructor builds the header, optionally fills childView from a layout resource, then runs
 * the beforeShowView hook and onShowView in that order. State moves both ways: refresh pushes
 * payTypeInfo's visible and checked flags into the row, icon and switch, while a toggle of the
 * switch calls iconUpdate and hands payTypeInfo to the fragment's performClickAction. Subclasses
 * supply iconUpdate to draw the checked state.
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
import com.lantalio.pay.inner.view.common.OnOffButton;
import com.lantalio.tools.ViewUtils;

public abstract class PayOnOffView extends BasePayView implements OnOffButton.OnCheckedChangeListener {
    public ImageView cb;
    public LinearLayout llRight;
    public OnOffButton onOffButton;
    public TextView tvActivity;
    public TextView tvName;
    public TextView tvTips;

    public PayOnOffView(SelectPayFragment actFrag, int resId, PayInfo.PayTypeInfo payTypeInfo) {
        super(actFrag, payTypeInfo);
        initGroupView();
        if (resId != 0) {
            initView(resId, childView);
        }
        // beforeShowView runs after any child layout is inflated but before onShowView, so an
        // override can touch those views first; the default does nothing.
        beforeShowView();
        onShowView();
    }

    private void initGroupView() {
        // group 的左边图标
        cb = new ImageView(context);
        cb.setBackgroundResource(R.drawable.pub_pay_account_unchecked);
        groupView.addView(cb);

        // 夹在中间 的 layout
        LinearLayout layoutCenter = new LinearLayout(context);// 中间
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
        android.widget.LinearLayout.LayoutParams tvNameLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams
                .WRAP_CONTENT, 1);
        tvNameLayoutParams.setMargins(BitmapHelper.dip2px(10), 0, 0, 0);
        tvName.setLayoutParams(tvNameLayoutParams);
        layoutCenter.addView(tvName);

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

        onOffButton = new OnOffButton(context);
        // Fixed 80 x 30 dp, converted to pixels by dip2px; with no weight it keeps this size while
        // layoutCenter absorbs the remaining width.
        LinearLayout.LayoutParams onOffButtonParams = new LinearLayout.LayoutParams(BitmapHelper.dip2px(80),
                BitmapHelper.dip2px(30));
        onOffButton.setLayoutParams(onOffButtonParams);
        // Registering this view as the listener routes switch changes into onCheckedChanged below.
        onOffButton.setOnCheckedChangeListener(this);
        groupView.addView(onOffButton);

        if (payTypeInfo != null) {
            ViewUtils.setOrGone(tvActivity, payTypeInfo.activityTitle);
            tvName.setText(payTypeInfo.menu);
        }
    }

    /**
     * Called from both refresh and onCheckedChanged, so an implementation should draw the same
     * result whichever path supplies the flag.
     */
    public abstract void iconUpdate(boolean isChecked);

    public void beforeShowView() {
    }

    @Override
    public void refresh() {
        // 显示
        if (payTypeInfo.cIsVisible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        // 选中
        iconUpdate(payTypeInfo.cIsChecked);
        // Icon and switch are both set from the same cIsChecked value, so they agree after every
        // refresh.
        onOffButton.setCheckedSilently(payTypeInfo.cIsChecked);
    }

    @Override
    public void onCheckedChanged(OnOffButton view, boolean isChecked) {
        // The instanceof test holds for any non-null view, so only a null view skips the update.
        if (view instanceof OnOffButton) {
            iconUpdate(isChecked);
            // Only payTypeInfo is passed on, not isChecked.
            fragment.performClickAction(payTypeInfo);
        }
    }
}
