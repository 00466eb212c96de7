/*
 * Turns BaseProtocol's integer request states into separate hook methods. onResponse switches on
 * the state and calls the matching hook. Only onSuccess has to be implemented. By default, start
 * shows the protocol's progress dialog, end dismisses it, and error shows a toast. Cancel and
 * cache-hit do nothing unless overridden.
 */
package com.lantalio.atom.bus.protocol.base;

import android.content.DialogInterface;

import com.lantalio.atom.bus.common.utils.ui.UIUtil;

public abstract class ProtocolCallback<Protocol extends BaseProtocol> {

    public abstract void onSuccess(Protocol protocol);

    public void onResponse(int requestState, Protocol protocol) {
        // REQUEST_NONE and any unknown value match no case and are ignored.
        switch (requestState) {
            case BaseProtocol.REQUEST_START: {
                onStart(protocol);
                break;
            }
            case BaseProtocol.REQUEST_END: {
                onEnd(protocol);
                break;
            }
            case BaseProtocol.REQUEST_ERROR: {
                onError(protocol);
                break;
            }
            case BaseProtocol.REQUEST_SUCCESSS: {
                onSuccess(protocol);
                break;
            }
            case BaseProtocol.REQUEST_CANCEL: {
                onCancel(protocol);
                break;
            }
            case BaseProtocol.REQUEST_CACHE_HIT: {
                onCacheHit(protocol);
                break;
            }
        }
    }

    public void onStart(Protocol protocol) {
        showProgressDialog(protocol);
    }

    public void onEnd(Protocol protocol) {
        dismissProgressDialog(protocol);
    }

    public void onError(Protocol protocol) {
        // Shown for every error, whatever the protocol's error code; override to handle errors
        // differently.
        UIUtil.showLongToast("网络异常,请稍后再试!");
    }

    public void onCancel(Protocol protocol) {

    }

    public void onCacheHit(Protocol protocol) {

    }

    protected void showProgressDialog(final Protocol protocol) {
        // Nothing is shown without a fragment to host the dialog or when the dialog mode is
        // FEATURE_DIALOG_NONE.
        if (protocol != null && protocol.getFragment() != null && protocol.getDialogMode() != BaseProtocol.FEATURE_DIALOG_NONE) {
            if (protocol.getDialogMode() == BaseProtocol.FEATURE_DIALOG_CANCELABLE) {
                // In cancelable mode, dismissing the dialog by the user calls protocol.cancel(),
                // which cancels the held conductor and reports REQUEST_END.
                DialogInterface.OnCancelListener cancelRunnable = new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        protocol.cancel();
                    }
                };
                protocol.getFragment().showProgressDialog(protocol.getProgressMsg(), true, cancelRunnable);
            } else {
                // Any other non-NONE mode, e.g. FEATURE_DIALOG_BLOCK, shows a dialog that cannot
                // be cancelled and has no cancel listener.
                protocol.getFragment().showProgressDialog(protocol.getProgressMsg(), false, null);
            }
        }
    }

    protected void dismissProgressDialog(final Protocol protocol) {
        // Uses the same guard as showProgressDialog, so a dismiss is only sent for protocols that
        // could have shown a dialog.
        if (protocol != null && protocol.getFragment() != null && protocol.getDialogMode() != BaseProtocol.FEATURE_DIALOG_NONE) {
            protocol.getFragment().dismissProgressDialog();
        }
    }

}
