/*
 * Inflates its own layout into this LinearLayout and shows one account string in the
 * pub_pay_tv_account text view.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;

/**
 * 收银台账户区：当前账户
 */
public class AccountView extends LinearLayout {

    private final TextView tvAccount;

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pub_pay_layout_account_view, this);
        tvAccount = (TextView) findViewById(R.id.pub_pay_tv_account);
    }

    public void setData(String account) {
        // Passing null shows empty text, since TextView.setText treats null like an empty string.
        tvAccount.setText(account);
    }
}
