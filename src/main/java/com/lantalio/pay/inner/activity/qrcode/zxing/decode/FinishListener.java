/*
 * Finishes the given activity when the dialog's button is pressed or the dialog is cancelled.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 关闭扫描页: the camera error dialog's button and its cancel both finish the activity.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    /**
     * Both callbacks route through here, so a button press and a dismissal end the screen the same
     * way.
     */
    private void run() {
        activityToFinish.finish();
    }
}
