/*
 * Asks the user to accept a changed price before a payment goes on. The dialog is built from the
 * pay fragment, the pending pay action and the pay result. onCreate fills the title, new price,
 * message and confirm label from that data. Either button closes the dialog and hands control back
 * to the fragment's doPayPriceChange with the parsed price; the cancel button first switches the
 * action to CANCEL_PAY.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.tools.ViewUtils;

public class PayPriceChangeDialog extends Dialog implements View.OnClickListener {

    private TextView tvPriceChangeTitle;
    private TextView tvNewPrice;
    private TextView tvPriceChangeContent;
    private Button btnCancel;
    private Button btnConfirm;

    private PayFragment basePayFragment;
    private TTSPayResult.OrderMarketInfo orderMarketInfo;
    private PayActionData payActionData;
    private TTSPayResult ttsPayResult;

    public PayPriceChangeDialog(PayFragment basePayFragment,PayActionData payActionData,TTSPayResult ttsPayResult) {
        super(basePayFragment.getContext(), R.style.Pub_Pay_Theme_Dialog_Router);
        this.basePayFragment = basePayFragment;
        this.payActionData = payActionData;
        this.ttsPayResult = ttsPayResult;
        this.orderMarketInfo = ttsPayResult.orderMarketInfo;
        // This writes the result's status message into the market info object held by ttsPayResult
        // itself, not into a copy. onCreate then reads the message from there.
        this.orderMarketInfo.statusmsg = ttsPayResult.statusmsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_price_change_dialog);
        initView();
        ViewUtils.setOrGone(tvPriceChangeTitle,orderMarketInfo.title);
        ViewUtils.setOrGone(tvNewPrice,orderMarketInfo.oriPrice);
        ViewUtils.setOrGone(tvPriceChangeContent,orderMarketInfo.statusmsg);
        // The confirm button's label is the name of the pending pay action.
        ViewUtils.setOrGone(btnConfirm,payActionData.payAction.getName());
        // One wrapped listener serves both buttons, and onClick tells them apart by reference.
        QOnClickListener qOnClickListener = new QOnClickListener(this);
        btnConfirm.setOnClickListener(qOnClickListener);
        btnCancel.setOnClickListener(qOnClickListener);
    }


    private void initView() {
        tvPriceChangeTitle = (TextView) findViewById(R.id.pub_pay_tvPriceChangeTitle);
        tvNewPrice = (TextView) findViewById(R.id.pub_pay_tvNewPrice);
        tvPriceChangeContent = (TextView) findViewById(R.id.pub_pay_tvPriceChangeContent);
        btnCancel = (Button) findViewById(R.id.pub_pay_btnCancel);
        btnConfirm = (Button) findViewById(R.id.pub_pay_btnConfirm);
    }

    @Override
    public void onClick(View view) {
        if(view == btnCancel) {
            payActionData.payAction = PayAction.CANCEL_PAY;
        }else if(view == btnConfirm) {

        }
        // The dialog is dismissed before the fragment is called back. On confirm, the action
        // passes through unchanged. In both cases oriPrice is converted with
        // BusinessUtils.parseDouble.
        dismiss();
        basePayFragment.doPayPriceChange(payActionData,BusinessUtils.parseDouble(orderMarketInfo.oriPrice),ttsPayResult);
    }
}
