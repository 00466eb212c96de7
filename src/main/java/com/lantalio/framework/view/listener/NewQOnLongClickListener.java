/*
 * Logs each long click through NewUELog with the application context and reports through QLog how
 * long the logging took. It then returns the inner listener's result, or false when there is none.
 * Unlike the click wrapper, it applies no time filter. The static setter wraps plain listeners and
 * attaches them directly to a View, or by reflection to any other non-null object.
 */
package com.lantalio.framework.view.listener;

import android.os.SystemClock;
import android.view.View;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.NewUELog;
import com.lantalio.tools.log.QLog;

public class NewQOnLongClickListener implements View.OnLongClickListener {
    private final View.OnLongClickListener mListener;
    private long clickTime;

    public NewQOnLongClickListener() {
        this(null);
    }

    /**
     * Unwrapping nested wrappers means each long click is logged once per attached wrapper rather
     * than once per nesting level.
     */
    public NewQOnLongClickListener(View.OnLongClickListener listener) {
        while (listener instanceof NewQOnLongClickListener) {
            listener = ((NewQOnLongClickListener) listener).mListener;
        }
        this.mListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        new NewUELog(QApplication.getContext()).log("", "onLongClick", v);


        QLog.i("newuelog_time", "recode use " + (SystemClock.elapsedRealtime() - curClickTime), new Object[]{});

        if (mListener != null) {
            return mListener.onLongClick(v);
        }
        return false;
    }

    public static void setOnLongClickListener(Object view, View.OnLongClickListener longClickListener) {
        if (!(longClickListener instanceof NewQOnLongClickListener)) {
            longClickListener = new NewQOnLongClickListener(longClickListener);
        }
        if (view instanceof View) {
            ((View) view).setOnLongClickListener(longClickListener);
        } else
            // for third library views, via reflection
            if (view != null)
            NewQListListener.invokeMethod(view, "setOnLongClickListener", new Class[]{View.OnLongClickListener.class},
                    longClickListener);

    }
}
