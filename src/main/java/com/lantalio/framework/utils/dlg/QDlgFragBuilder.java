/*
 * Factory for the framework AlertDialog with a title, a message and up to two buttons. It returns
 * the dialog unshown, leaving the caller to show it.
 */
package com.lantalio.framework.utils.dlg;

import android.content.Context;
import android.content.DialogInterface;

import com.lantalio.framework.view.AlertDialog;

/**
 * 建带标题, 内容和两个按钮的提示对话框
 */
public class QDlgFragBuilder {

    private QDlgFragBuilder() {
    }

    /**
     * 返回还没显示的对话框, 调用方再 show(); 按钮文字为 null 时不加该按钮, 回调为 null 时点击只关闭
     */
    public static AlertDialog newInstance(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Title and message may be null; the Builder then leaves them out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (positiveText != null) {
            // A null listener here still gives a button, whose click dismisses the dialog.
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
