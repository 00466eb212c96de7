/*
 * Confirmation screen for a scanned order. startActivity puts the account's mobile and the target
 * scheme into a Bundle, and onCreate shows the mobile. The confirm button opens the scheme and
 * closes this screen. Both values travel only through myBundle, under the MOBILE and SCHEME keys.
 */
package com.lantalio.pay.inner.activity.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.global.StartComponent;

/**
 * 扫码订单确认: shows the account the scanned order belongs to; confirming opens the order's scheme.
 */
public class OrderValidateActivity extends BasePayActivity {

    private static final String MOBILE = "mobile";
    private static final String SCHEME = "scheme";

    private TextView tvMobile;
    private Button btValidate;

    /**
     * Use this to open the screen, since the two keys are private. A missing mobile leaves the
     * text view empty, and the scheme is passed on exactly as given.
     */
    public static void startActivity(IBaseActFrag context, String mobile, String scheme) {
        Bundle bundle = new Bundle();
        bundle.putString(MOBILE, mobile);
        bundle.putString(SCHEME, scheme);
        context.qStartActivity(OrderValidateActivity.class, bundle);
    }

    @Override
    protected void initViewById() {
        tvMobile = (TextView) findViewById(R.id.pub_pay_tv_order_validate_mobile);
        btValidate = (Button) findViewById(R.id.pub_pay_bt_order_validate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_layout_activity_ordervalidate);
        setTitleBar("订单确认", true);
        tvMobile.setText(myBundle.getString(MOBILE));
        btValidate.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btValidate)) {
            StartComponent.gotoScheme(this, myBundle.getString(SCHEME));
            // Finishing after the scheme is opened keeps Back from returning to a confirmation
            // that has already been used.
            finish();
        }
    }
}
