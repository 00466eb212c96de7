/*
 * Displays one withdrawal record as a list row: the constructor inflates the item layout into this
 * LinearLayout and caches its text views, and setData fills them from a WithdrawListItem,
 * including status colours given as strings in the record.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.QueryUserWithdrawRecordResult;

public class QueryUserWithdrawItemView extends LinearLayout {

    private TextView tvCreateTimeName;
    private TextView tvCreateTime;
    private TextView tvWithdrawStatus;
    private TextView tvWithdrawOrderNoName;
    private TextView tvWithdrawOrderNo;
    private TextView tvBankCardNoName;
    private TextView tvBankCardNo;
    private TextView tvAmount;

    public QueryUserWithdrawItemView(Context context){
        super(context);
        // attachToRoot true makes the inflated views children of this layout, which findViewById
        // in initViewById relies on, so the lookup must come after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_query_user_withdraw_list_item, this,
                true);
        initViewById();
    }

    private void initViewById() {
        tvCreateTimeName = (TextView) findViewById(R.id.pub_pay_tv_create_time_name);
        tvCreateTime = (TextView) findViewById(R.id.pub_pay_tv_create_time);
        tvWithdrawStatus = (TextView) findViewById(R.id.pub_pay_tv_withdraw_status);
        tvWithdrawOrderNoName = (TextView) findViewById(R.id.pub_pay_tv_withdraw_order_no_name);
        tvWithdrawOrderNo = (TextView) findViewById(R.id.pub_pay_tv_withdraw_order_no);
        tvBankCardNoName = (TextView) findViewById(R.id.pub_pay_tv_bank_card_no_name);
        tvBankCardNo = (TextView) findViewById(R.id.pub_pay_tv_bank_card_no);
        tvAmount = (TextView) findViewById(R.id.pub_pay_tv_amount);
    }

    public void setData(QueryUserWithdrawRecordResult.WithdrawListItem withdrawListItem) {
        // Labels are rewritten with the values on every call, so each bind sets all eight text
        // views; the create-time label gets three trailing spaces as a gap.
        tvCreateTimeName.setText(getResources().getString(R.string.pub_pay_create_time_name) + "   ");
        tvWithdrawOrderNoName.setText(R.string.pub_pay_withdraw_order_no_name);
        tvBankCardNoName.setText(R.string.pub_pay_bank_card_no_name);
        tvCreateTime.setText(withdrawListItem.createTime);
        tvWithdrawOrderNo.setText(withdrawListItem.orderNo);
        tvBankCardNo.setText(withdrawListItem.bankCardNo);
        // The amount is string-concatenated after the yuan sign, so 12.5 shows as ¥12.5 with no
        // formatting or rounding.
        tvAmount.setText("¥"+withdrawListItem.amount);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the texts
        // above are already set by then, so a bad colour leaves the row filled but without the
        // status message.
        tvWithdrawStatus.setTextColor(Color.parseColor(withdrawListItem.statusFontColor));
        tvWithdrawStatus.setBackgroundColor(Color.parseColor(withdrawListItem.statusBgColor));
        tvWithdrawStatus.setText(withdrawListItem.statusMsg);
    }
}
