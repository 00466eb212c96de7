/*
 * Wraps a view click listener so each accepted click is recorded through NewUELog, with the
 * recording time logged, before the wrapped listener runs. When ignoreClick is on, clicks arriving
 * less than 500 ms after the last accepted one are dropped entirely, neither logged nor delegated.
 */
package com.lantalio.tools.log;

import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;

public class QavOnClickListener implements OnClickListener {

    private final OnClickListener mListener;
    /**
     * Elapsed-realtime milliseconds of the last accepted click; changed only when a click passes
     * the check in onClick.
     */
    private long clickTime;
    private boolean ignoreClick = false;

    /**
     * Unwraps nested wrappers so the delegate is never itself one; b sets ignoreClick.
     */
    public QavOnClickListener(final OnClickListener l,boolean b) {
        OnClickListener onClickListener = l;
        while (onClickListener instanceof QavOnClickListener) {
            onClickListener = ((QavOnClickListener) onClickListener).mListener;
        }
        mListener = onClickListener;
        ignoreClick = b;
    }

    public QavOnClickListener() {
        this((OnClickListener) null);
    }

    public QavOnClickListener(final OnClickListener l) {
        this(l,false);
    }


    @Override
    public void onClick(final View view) {
        //防止重复点击
        long curClickTime = SystemClock.elapsedRealtime();
        // With ignoreClick on and a click accepted at 10000, one at 10300 gives 300 < 500 and is
        // dropped without moving clickTime, while one at 10500 passes. With it off every click
        // passes.
        if (!isIgnoreClick() || (curClickTime - clickTime) >= 500) {
            clickTime = curClickTime;
            NewUELog log = new NewUELog(view.getContext());
            log.log("", "onClick", view);
            QLog.i("newuelog_time", "recode use "+(SystemClock.elapsedRealtime() - curClickTime), new Object[0]);
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }

    public boolean isIgnoreClick() {
        return ignoreClick;
    }

    public void setIgnoreClick(boolean ignoreClick) {
        this.ignoreClick = ignoreClick;
    }
}
