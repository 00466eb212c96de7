/*
 * Shows an alert with one confirm button that only closes the dialog. Its text is midMessage
 * followed by each entry of message on its own line. For example, midMessage "A" with message [B,
 * C] shows A, B and C on three lines, and an empty list shows midMessage alone. Touching outside
 * the dialog also closes it.
 */
package com.lantalio.pay.inner.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.pay.R;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class DialogUtils {

    public static void qShowAlertMessage(Context mContext, String title, String midMessage, List<String> message) {
        // midMessage must not be null, because the StringBuilder(String) constructor throws on
        // null.
        StringBuilder sb = new StringBuilder(midMessage);
        AlertDialog.Builder tipDialog = new AlertDialog.Builder(mContext);

        tipDialog.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dlg = tipDialog.create();

        if (!ArrayUtils.isEmpty(message)) {
            for (String node : message) {
                sb.append("\n").append(node);
            }
        }

        dlg.setTitle(title);
        dlg.setMessage(sb);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }
}
