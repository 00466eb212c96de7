/*
 * Builds and shows a non-cancelable AlertDialog, with fallback text for an empty title or message
 * and up to two buttons. The one-button overload forwards its button as the positive button with
 * no negative. A button is added only when its label is non-empty, whatever its listener is.
 */
package com.lantalio.atom.bus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogUtil {
    /**
     * 显示一个按钮的提示
     *
     * @param title                默认"提示"
     * @param message              默认"不好意思,由于我们的疏忽,暂时没有内容,抱歉"
     */
    public static void show(Context context,
                            final String title,
                            final String message,
                            final String oneBtnName,
                            final DialogInterface.OnClickListener oneBtnClickListener) {
        // Null negative label and listener, so the one-button form has only a positive (right)
        // button.
        show(context, title, message, null, null, oneBtnName, oneBtnClickListener);
    }

    /**
     * 显示两个按钮的提示
     *
     * @param title                   默认"提示"
     * @param message                 默认"不好意思,由于我们的疏忽,暂时没有内容,抱歉"
     * @param negativeBtnName         左边按钮
     * @param positiveBtnName         右边按钮
     */
    public static void show(Context context,
                            final String title,
                            final String message,
                            final String negativeBtnName,
                            final DialogInterface.OnClickListener negativeBtnListener,
                            final String positiveBtnName,
                            final DialogInterface.OnClickListener positiveBtnListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title falls back to "提示". A null or empty message falls back to the
        // apology text.
        builder.setTitle(TextUtils.isEmpty(title) ? "提示" : title);
        builder.setMessage(TextUtils.isEmpty(message)
                ? "^_^ 不好意思,由于我们的疏忽,暂时没有内容,抱歉~" : message);
        // The label alone decides whether the button exists. A null listener only closes the
        // dialog on tap.
        if (!TextUtils.isEmpty(negativeBtnName)) {
            builder.setNegativeButton(negativeBtnName, negativeBtnListener);
        }
        if (!TextUtils.isEmpty(positiveBtnName)) {
            builder.setPositiveButton(positiveBtnName, positiveBtnListener);
        }
        // With cancelable set to false, the back key and outside taps do not close the dialog.
        builder.setCancelable(false);
        builder.show();
    }
}
