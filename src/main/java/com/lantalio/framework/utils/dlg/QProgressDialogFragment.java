/*
 * DialogFragment showing an indeterminate spinner ProgressDialog with a text message. The message
 * is kept in the field, in the arguments and in the saved state, so it survives recreation, and
 * saved state wins over the arguments. setMessage updates a dialog already on screen, and the
 * cancel listener is forwarded from onCancel. The listener is kept only in a field, so it is not
 * restored after recreation until it is set again.
 */
package com.lantalio.framework.utils.dlg;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 网络请求等待框: 一个转圈的 {@link ProgressDialog} 加提示语, 在代码里构造.
 * 文字和取消回调在对话框建好前后都可以设置
 */
public class QProgressDialogFragment extends DialogFragment {

    /**
     * Same key for the arguments and the saved-state bundle.
     */
    private static final String KEY_MESSAGE = "message";

    private String message;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * The framework recreates fragments through this public no-argument constructor, so
     * construction must go through newInstance.
     */
    public QProgressDialogFragment() {
    }

    /**
     * @param cancelable 返回键能否取消
     * @param listener 取消时回调, 可为 null
     */
    public static QProgressDialogFragment newInstance(String message, boolean cancelable,
            DialogInterface.OnCancelListener listener) {
        QProgressDialogFragment fragment = new QProgressDialogFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so that a recreated fragment can read it again in onCreate.
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        // Also set directly, so the field is ready before onCreate runs.
        fragment.message = message;
        fragment.setCancelable(cancelable);
        fragment.setCancelListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state comes first because it holds any later setMessage change; the arguments
        // apply only when the field is still empty.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MESSAGE)) {
            message = savedInstanceState.getString(KEY_MESSAGE);
        } else if (message == null && getArguments() != null) {
            message = getArguments().getString(KEY_MESSAGE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        // Only the back key cancels (when cancelable); a touch outside never does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 设置提示语; 对话框已显示时立即更新
     */
    public void setMessage(String message) {
        // Before the dialog exists this only stores the text, and onCreateDialog picks it up.
        this.message = message;
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(message);
        }
    }

    /**
     * 设置取消回调 (返回键取消对话框时调用)
     */
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The caller's listener runs after DialogFragment's own cancel handling, and only if one
        // was set.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current text, including changes made through setMessage.
        outState.putString(KEY_MESSAGE, message);
    }
}
