/*
 * LinearLayout that acts as the NetworkListener for requests started with its PatchTaskCallback.
 * For requests whose param is blocking, it shows a progress dialog fragment at start and closes it
 * at the end. On error it shows an alert with retry and cancel and closes the progress dialog.
 * Dialogs are stored in the context's fragment manager under param.toString(), so show and close
 * find the same fragment. The context must implement IBaseActFrag. Non-blocking params get no UI.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.R;

public class NetworkPayView extends LinearLayout implements NetworkListener {
    /**
     * Created with this view as listener; reused for retries and for cancelling tasks.
     */
    protected PatchTaskCallback taskCallback;

    public NetworkPayView(Context context) {
        this(context, null);
    }

    public NetworkPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        taskCallback = new PatchTaskCallback(this);
    }

    @Override
    public void onNetStart(final NetworkParam param) {
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(final NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }
    
    @Override
    public void onCacheHit(NetworkParam param) {

    }

    @Override
    public void onNetError(final NetworkParam param) {
        if (param.block) {
            // errCode -2 selects the network-error message, and any other code the service-error
            // message.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(
                        param.errCode == (-2) ? R.string.pub_pay_net_network_error : R.string.pub_pay_net_service_error)
                .setPositiveButton(R.string.pub_pay_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Restarts the same param with the same callback, so its events come back
                        // to this view.
                        Request.startRequest(taskCallback, param);
                    }
                }).setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            builder.show();
            // The progress dialog is closed after the alert is shown.
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetCancel(NetworkParam param) {

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    public void onShowProgress(final NetworkParam param) {
        // The cast fails with a ClassCastException if the context does not implement IBaseActFrag.
        QProgressDialogFragment progressDialog = (QProgressDialogFragment) ((IBaseActFrag)getContext())
                .getV4FragmentManager().findFragmentByTag(param.toString());
        // An existing dialog under the same tag is reused, with its message and cancelability
        // updated, instead of stacking a second one.
        if (progressDialog == null) {
            progressDialog = QProgressDialogFragment
                .newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // User cancellation cancels every task of this callback, then calls
                        // onNetCancel, which is empty here.
                        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback);
                        onNetCancel(param);
                    }
                });
            progressDialog.show(((IBaseActFrag)getContext()).getV4FragmentManager(), param.toString());
        }
        else {
            progressDialog.setMessage(param.progressMessage);
            progressDialog.setCancelable(param.cancelAble);
        }
    }

    public void onCloseProgress(final NetworkParam param) {
        QProgressDialogFragment progressDialog = (QProgressDialogFragment) ((IBaseActFrag)getContext())
                .getV4FragmentManager().findFragmentByTag(param.toString());
        if (progressDialog != null) {
            // Any exception from dismiss is ignored, so closing never propagates an error.
            try {
                progressDialog.dismiss();
            }
            catch (Exception e) {
            }
        }
    }
}
