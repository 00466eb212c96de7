/*
 * Logs each accepted click through NewUELog with the application context and forwards it to an
 * optional inner listener. Unless ignoreClick is false, clicks within 500 ms of the last accepted
 * one are dropped. The static setter wraps plain listeners and attaches them to a View or, by
 * reflection, to any other non-null object.
 */
package com.lantalio.framework.view.listener;

import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.NewUELog;
import com.lantalio.tools.log.QLog;

public class NewQOnClickListener implements OnClickListener {
	private long clickTime;
	private boolean ignoreClick = true;

	private final OnClickListener mListener;

	public NewQOnClickListener()
	{
		this(null);
	}

	public NewQOnClickListener(OnClickListener listener)
	{
		this(listener, true);
	}

	/**
	 * Only the inner delegate is kept; this instance uses its own ignoreClick argument, not the
	 * wrapped one's.
	 */
	public NewQOnClickListener(OnClickListener listener,boolean ignoreClick)
	{
		while (listener instanceof NewQOnClickListener)
		{
			listener = ((NewQOnClickListener) listener).mListener;
		}
		this.mListener = listener;
		this.ignoreClick = ignoreClick;
	}


	@Override
	public void onClick(View v) {
		long curClickTime = SystemClock.elapsedRealtime();
		// clickTime starts at 0 and moves only on accepted clicks. With a click accepted at 10000
		// ms, one at 10300 is dropped entirely, neither logged nor forwarded, and one at 10600
		// passes. This state belongs to the instance, so one wrapper shared by several views
		// filters clicks across all of them.
		if (!isIgnoreClick() || curClickTime - clickTime >= 500) {
			clickTime = curClickTime;
			new NewUELog(QApplication.getContext()).log("", "onClick", v);

			QLog.i("newuelog_time", "recode use " + (SystemClock.elapsedRealtime() - curClickTime), new Object[]{});

			if (mListener != null) {
				mListener.onClick(v);
			}
		}
	}

	public boolean isIgnoreClick() {
		return ignoreClick;
	}

	public void setIgnoreClick(boolean ignoreClick) {
		this.ignoreClick = ignoreClick;
	}

	public static void setOnClickListener(Object view,OnClickListener clickListener)
	{
		if (!(clickListener instanceof NewQOnClickListener)){
			clickListener = new NewQOnClickListener(clickListener);
		}

		if (view instanceof View){
			//use original setListener
			((View) view).setOnClickListener(clickListener);
		}else
			// for third library views, via reflection
			if (view != null)
			NewQListListener.invokeMethod(view, "setOnClickListener", new Class[]{OnClickListener.class},
					clickListener);

	}
}
