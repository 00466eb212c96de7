/*
 * Shows the result of a finished ticket refund, from a BusOrderRefundSuccessResult passed in the
 * bundle under its TAG. initData fills the order number, agent, order price, refund fee and refund
 * amount rows and hides any row whose value is empty. The phone button opens a dialog that calls
 * the agent only after the user confirms. The description button opens BusSearchMainActivity, and
 * the back key goes to the home order module through a scheme URL.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderRefundSuccessResult;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.IBaseActFrag;

public class BusOrderRefundSuccessActivity extends BaseFlipActivity {

    /**
     * Helper for starting this screen; the result is stored under BusOrderRefundSuccessResult.TAG,
     * which onCreate reads back.
     */
    public static void startActivity(IBaseActFrag context, BusOrderRefundSuccessResult mBusOrderRefundSuccessResult){
        Bundle bundle = new Bundle();
        bundle.putSerializable(BusOrderRefundSuccessResult.TAG, mBusOrderRefundSuccessResult);
        context.qStartActivity(BusOrderRefundSuccessActivity.class, bundle);
    }

    private BusOrderRefundSuccessResult mBusOrderRefundSuccessResult;
    @From(R.id.txOrderNo)
    private TextView txOrderNo;

    @From(R.id.txOta)
    private TextView txOta;

    @From(R.id.txTotalPrice)
    private TextView txTotalPrice;

    @From(R.id.txRefundFee)
    private TextView txRefundFee;

    @From(R.id.txRefundPrice)
    private TextView txRefundPrice;

    @From(R.id.itemBtnDesc)
    private Button btnDesc;

    @From(R.id.btnPhone)
    private Button btnPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_refund_success_page2);
        setTitleBar(true);
        mBusOrderRefundSuccessResult = (BusOrderRefundSuccessResult) myBundle.getSerializable(BusOrderRefundSuccessResult.TAG);
        // Without a result the screen closes at once, so initData runs only when one is present.
        if (mBusOrderRefundSuccessResult == null) {
            finish();
        } else {
            initData();
        }
    }

    private void initData() {
        btnPhone.setOnClickListener(new QOnClickListener(this));
        btnDesc.setOnClickListener(new QOnClickListener(this));
        // For an empty phone only the button itself is hidden; every other row below hides its
        // parent container.
        if(TextUtils.isEmpty(mBusOrderRefundSuccessResult.data.agentPhone)){
            btnPhone.setVisibility(View.GONE);
        }else{
            ((View)btnPhone.getParent()).setVisibility(View.VISIBLE);
            btnPhone.setText(mBusOrderRefundSuccessResult.data.agentPhone);
        }
        if(TextUtils.isEmpty(mBusOrderRefundSuccessResult.data.orderNo)){
            ((View)txOrderNo.getParent()).setVisibility(View.GONE);
        }else{
            ((View)txOrderNo.getParent()).setVisibility(View.VISIBLE);
            txOrderNo.setText(mBusOrderRefundSuccessResult.data.orderNo);
        }
        // Half of txOta's text size in pixels, cast to int before dividing, so 27.0 becomes 13. It
        // is passed with the order price and the refund fee, and is recomputed from txRefundPrice
        // before the refund amount.
        int rmbDollerSize = (int) txOta.getTextSize() / 2;
        if(TextUtils.isEmpty(mBusOrderRefundSuccessResult.data.agentName)){
            ((View)txOta.getParent()).setVisibility(View.GONE);
        }else{
            ((View)txOta.getParent()).setVisibility(View.VISIBLE);
            txOta.setText(mBusOrderRefundSuccessResult.data.agentName);
        }
        if(TextUtils.isEmpty(mBusOrderRefundSuccessResult.data.orderPrice)){
            ((View)txTotalPrice.getParent()).setVisibility(View.GONE);
        }else{
            ((View)txTotalPrice.getParent()).setVisibility(View.VISIBLE);
            txTotalPrice.setText(CommonUtils.formatRmbSign(mBusOrderRefundSuccessResult.data.orderPrice, rmbDollerSize, this));
        }
        if(TextUtils.isEmpty(mBusOrderRefundSuccessResult.data.refundFeeAmount)){
            ((View)txRefundFee.getParent()).setVisibility(View.GONE);
        }else{
            ((View)txRefundFee.getParent()).setVisibility(View.VISIBLE);
            txRefundFee.setText(CommonUtils.formatRmbSign(mBusOrderRefundSuccessResult.data.refundFeeAmount, rmbDollerSize, this));
        }
        rmbDollerSize = (int) txRefundPrice.getTextSize() / 2;
        if(TextUtils.isEmpty(mBusOrderRefundSuccessResult.data.refundAmount)){
            ((View)txRefundPrice.getParent()).setVisibility(View.GONE);
        }else{
            ((View)txRefundPrice.getParent()).setVisibility(View.VISIBLE);
            txRefundPrice.setText(CommonUtils.formatRmbSign(mBusOrderRefundSuccessResult.data.refundAmount, rmbDollerSize, this));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The views are matched by reference; other clicks were already passed to super.onClick.
        if(v == btnPhone){
            new AlertDialog.Builder(this)
                    .setTitle(mBusOrderRefundSuccessResult.data.agentName)
                    .setMessage(mBusOrderRefundSuccessResult.data.agentPhone)
                    .setPositiveButton(getString(R.string.atom_bus_callBtn), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The call starts only from the positive button, and the dialog is
                            // dismissed afterwards.
                            processAgentPhoneCall(mBusOrderRefundSuccessResult.data.agentPhone);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.atom_bus_cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (v == btnDesc) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("orderList", true);
            qStartActivity(BusSearchMainActivity.class);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts the result back into myBundle under the same TAG that onCreate reads, before the
        // superclass saves state.
        myBundle.putSerializable(BusOrderRefundSuccessResult.TAG, mBusOrderRefundSuccessResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling does not run here; the
        // key instead opens "<scheme>://home?module=order".
        String url = GlobalEnv.getInstance().getScheme() + "://home?module=order";
        qStartActivity(url,null);
    }

}
