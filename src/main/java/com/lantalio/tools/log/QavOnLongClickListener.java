/*
 * Wraps a view long-click listener so each long click is recorded through NewUELog, with the
 * recording time logged, and then handed to the wrapped listener, whose result is returned.
 */
package com.lantalio.tools.log;

import android.os.SystemClock;
import android.view.View;
import android.view.View.OnLongClickListener;

public class QavOnLongClickListener implements OnLongClickListener {

    private final OnLongClickListener mListener;
    private long clickTime;

    public QavOnLongClickListener() {
        this(null);
    }

    /**
     * Unwraps nested wrappers so a long click is logged once rather than once per layer.
     */
    public QavOnLongClickListener(final OnLongClickListener l) {
        OnLongClickListener onLongClickListener = l;
        while (onLongClickListener instanceof QavOnLongClickListener) {
            onLongClickListener = ((QavOnLongClickListener) onLongClickListener).mListener;
        }
        mListener = onLongClickListener;
    }

    @Override
    public boolean onLongClick(final View view) {
        long curClickTime = SystemClock.elapsedRealtime();
        NewUELog log = new NewUELog(view.getContext());
        log.log("", "onLongClick", view);
        QLog.i("newuelog_time", "recode use "+(SystemClock.elapsedRealtime() - curClickTime), new Object[0]);
        if (mListener != null) {
            return mListener.onLongClick(view);
        }
        // With no delegate the long click is reported as not consumed.
        return false;
    }
}
