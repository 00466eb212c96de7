/*
 * Shows a simple alert with a title, a message and one confirm button labelled from
 * R.string.pub_pat_sure. The overloads turn resource ids into strings and all end in the
 * String/String version.
 */
package com.lantalio.atom.bus.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.lantalio.atom.bus.R;

/**
 * @description: 对话框工具类
 */
public class CommonDialogUtils {
    public static void showAlertMessage(Context context, int titleId, int messageId) {
        showAlertMessage(context, context.getString(titleId), context.getString(messageId));
    }

    public static void showAlertMessage(Context context, int titleId, String messagetxt) {
        showAlertMessage(context, context.getString(titleId), messagetxt);
    }

    public static void showAlertMessage(Context context, String title, String messagetxt) {
        // A null listener on the positive button means a tap only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(messagetxt)
                .setPositiveButton(R.string.pub_pat_sure, null)
                .show();
    }
}
