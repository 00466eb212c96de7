/*
 * PayPal variant of the expandable row: it inflates a PayPal child layout, uses PayPal-specific cb
 * images, and fills the service-fee tips and a support notice from HTML strings in the PayPal type
 * info.
 */
package com.lantalio.pay.inner.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ViewUtils;

public class PayPalPayView extends PayExpandableView {
    public TextView tvPaypalNotice;

    public PayPalPayView(SelectPayFragment actFrag, PayInfo.PayPalPayTypeInfo payTypeInfo) {
        super(actFrag, R.layout.pub_pay_tts_payment_paypal, payTypeInfo);

        cb.setBackgroundResource(R.drawable.pub_pay_paypal_unchecked);

        // 服务费等信息
        ViewUtils.setOrGone(tvTips, TextUtils.isEmpty(payTypeInfo.serviceChargeNoticeNew) ? "" : Html.fromHtml
                (payTypeInfo.serviceChargeNoticeNew));
        ViewUtils.setOrGone(tvPaypalNotice, TextUtils.isEmpty(payTypeInfo.supportNotice) ? "" : Html.fromHtml
                (payTypeInfo.supportNotice));

        // 优惠和服务费说明都为空时隐藏右侧区域
        if (TextUtils.isEmpty(tvActivity.getText()) && TextUtils.isEmpty(tvTips.getText())) {
            llRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewById() {
        tvPaypalNotice = (TextView) findViewById(R.id.pub_pay_tv_paypal_notice);
    }

    @Override
    public void refresh() {
        super.refresh();
        // 选中
        if (payTypeInfo.cIsChecked) {
            cb.setBackgroundResource(R.drawable.pub_pay_paypal_checked);
        } else {
            cb.setBackgroundResource(R.drawable.pub_pay_paypal_unchecked);
        }
    }

    @Override
    public void onShowView() {

    }
}
