/*
 * The scan screen, built on CaptureActivity. It adds a back button, listens for two broadcast
 * actions that report the decoder failing to be copied or loaded, and decides what to do with each
 * decoded text. The receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired or the activity stays registered after it is gone.
 */
package com.lantalio.pay.inner.activity.qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.qrcode.zxing.CaptureActivity;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.outer.constants.Constants;

/**
 * 扫一扫: the scanner screen. A scanned link of the app's scheme or http is opened; any other text
 * is shown. When the decoder plug-in can't be copied or loaded the screen says so.
 */
public class QrScanActivity extends CaptureActivity {

    /**
     * When either action is broadcast, the failure alert is shown. Both actions feed the same
     * receiver.
     */
    public static final String ACTION_COPY_FAILD = "action_copy_faild";
    public static final String ACTION_DEXLOAD_FAILD = "action_dexload_faild";

    private View ivBack;

    private final BroadcastReceiver decoderFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            qShowAlertMessage(R.string.pub_pay_notice, getString(R.string.pub_pay_scan_decoder_failed));
        }
    };

    /**
     * 重新打开扫一扫
     */
    public static void restartQrcodeScan(Activity activity) {
        // Opens a fresh scanner with no extras from any activity, for example after an earlier
        // scan screen has closed.
        activity.startActivity(new Intent(activity, QrScanActivity.class));
    }

    @Override
    protected void initViewById() {
        super.initViewById();
        ivBack = findViewById(R.id.pub_pay_scan_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_layout_activity_qrscan);
        ivBack.setOnClickListener(new QOnClickListener(this));
        IntentFilter filter = new IntentFilter(ACTION_COPY_FAILD);
        filter.addAction(ACTION_DEXLOAD_FAILD);
        registerReceiver(decoderFailedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(decoderFailedReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivBack)) {
            finish();
        }
    }

    @Override
    public void handleResult(String result) {
        // Only texts that start with the app's scheme or the http scheme followed by "://" are
        // opened through StartComponent, and the screen then closes.
        if (result.startsWith(Constants.SCHEME_QUNARAPHONE() + "://") || result.startsWith(Constants.SCHEME_HTTP() + "://")) {
            StartComponent.gotoScheme(this, result);
            finish();
        } else {
            qShowAlertMessage(R.string.pub_pay_notice, result);
            // Any other text is shown as an alert, and a delay of 0 resumes scanning at once so
            // the next code can be read.
            restartPreviewAfterDelay(0);
        }
    }
}
