/*
 * Base for handlers driven by a Uri: a caller passes the Uri to go, which hands it to the
 * subclass's onGo, and the subclass's network work reports back through the NetworkListener
 * methods here. Start, end and cancel events go to the host screen when the host is a
 * NetworkListener itself. Otherwise this class handles blocking requests only, by showing or
 * closing a progress dialog. It delegates that to BaseActivity when the host is one, and otherwise
 * manages a QProgressDialogFragment tagged with the request's toString.
 */
package com.lantalio.pay.inner.schema;

import android.content.DialogInterface;
import android.net.Uri;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

public abstract class Scheme implements NetworkListener {
    protected IBaseActFrag mContext;
    /**
     * Only read through isFinshContext; nothing in this class assigns it, so it stays false unless
     * a subclass sets it.
     */
    protected boolean mFinshContext;
    /**
     * Built around this instance; the progress dialog's cancel listener passes it to ChiefGuard to
     * cancel the tasks tied to it.
     */
    protected PatchTaskCallback taskCallback;

    public Scheme(IBaseActFrag context) {
        this.mContext = context;
        this.taskCallback = new PatchTaskCallback(this);
    }

    public boolean isFinshContext() {
        return this.mFinshContext;
    }

    public void go(Uri uri) {
        this.onGo(uri);
    }

    protected abstract void onGo(Uri uri);

    @Override
    public void onNetStart(NetworkParam networkParam) {
        // The host's own listener takes precedence, so when the host handles the event this class
        // shows no progress itself, even for a blocking request.
        if (this.mContext instanceof NetworkListener) {
            ((NetworkListener) this.mContext).onNetStart(networkParam);
        } else if (networkParam.block) {
            this.onShowProgress(networkParam);
        }

    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {
        if (this.mContext instanceof NetworkListener) {
            ((NetworkListener) this.mContext).onNetEnd(networkParam);
        } else if (networkParam.block) {
            this.onCloseProgress(networkParam);
        }

    }

    @Override
    public void onNetError(NetworkParam networkParam) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {
        // Cancel closes the progress the same way end does, so a cancelled blocking request does
        // not leave a dialog on screen.
        if (this.mContext instanceof NetworkListener) {
            ((NetworkListener) this.mContext).onNetCancel(networkParam);
        } else if (networkParam.block) {
            this.onCloseProgress(networkParam);
        }

    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {
    }

    protected void onShowProgress(final NetworkParam param) {
        if (this.mContext instanceof BaseActivity) {
            ((BaseActivity) this.mContext).onShowProgress(param);
        } else {
            // One dialog per request: the tag is param.toString(), so a repeated start for the
            // same param updates the existing dialog's message and cancelability instead of
            // stacking a second dialog.
            QProgressDialogFragment dialog = (QProgressDialogFragment) this.mContext.getV4FragmentManager().findFragmentByTag(param.toString());
            if (dialog == null) {
                dialog = QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog first stops the running tasks, then runs
                        // onNetCancel, which forwards the cancel to the host or closes this
                        // param's progress.
                        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback);
                        onNetCancel(param);
                    }
                });
                dialog.show(this.mContext.getV4FragmentManager(), param.toString());
            } else {
                dialog.setMessage(param.progressMessage);
                dialog.setCancelable(param.cancelAble);
            }

        }
    }

    protected void onCloseProgress(NetworkParam networkParam) {
        if (this.mContext instanceof BaseActivity) {
            ((BaseActivity) this.mContext).onCloseProgress(networkParam);
        } else {
            // Must use the same tag as onShowProgress, param.toString(), or the dialog shown there
            // would not be found.
            this.onCloseProgress(networkParam.toString());
        }

    }

    protected void onCloseProgress(String tag) {
        QProgressDialogFragment dialog = (QProgressDialogFragment) this.mContext.getV4FragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            // Dismiss errors are swallowed, so closing is best effort and never throws to the
            // caller.
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }

    }
}
