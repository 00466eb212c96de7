/*
 * A time-filtered click wrapper that logs through UELog with a page name and then forwards to an
 * optional inner listener. When ignoreClick is true, the default, clicks within 500 ms of the last
 * accepted one are dropped. The page name is the simple class name of the view's context or, for
 * the two fragment host activity bases, the _fragmentName field declared on that base, read by
 * reflection.
 */
package com.lantalio.framework.view.listener;

import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.UELog;

import java.lang.reflect.Field;

public class QOnClickListener implements OnClickListener {
	private long clickTime;
	private boolean ignoreClick = true;

	private final OnClickListener mListener;

	public QOnClickListener()
	{
		this(null);
	}

	/**
	 * Stores the listener without unwrapping, unlike the two-argument constructor, which unwraps a
	 * single level.
	 */
	public QOnClickListener(OnClickListener listener)
	{
		this.mListener = listener;
	}

	public QOnClickListener(OnClickListener listener,boolean ignoreClick)
	{
		if (listener instanceof QOnClickListener)
		{
			this.mListener = ((QOnClickListener) listener).mListener;
		} else{
			this.mListener = listener;
		}
		this.ignoreClick = ignoreClick;
	}


	@Override
	public void onClick(View v) {
		long curClickTime = SystemClock.elapsedRealtime();
		if (!isIgnoreClick() || curClickTime - clickTime >= 500) {
			clickTime = curClickTime;

			String pageName = v.getContext().getClass().getSimpleName();
			// fragment host activities report the hosted fragment's name instead
			try{
				// Both classes are looked up by name on every accepted click. If either is absent,
				// or the field is missing or cannot be read as a String, the Throwable is printed
				// and the class-name page name is kept. The transparent base is tested first.
				Class<?> transparentFragmentActivityBaseCls = Class.forName("com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivityBase");
				Class<?> launcherFragmentActivityBaseCls = Class
						.forName("com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase");
				if (transparentFragmentActivityBaseCls.isAssignableFrom(v.getContext().getClass())){
					Field _fragmentName = transparentFragmentActivityBaseCls.getDeclaredField("_fragmentName");
					_fragmentName.setAccessible(true);
					pageName = (String)_fragmentName.get(v.getContext());
				} else if (launcherFragmentActivityBaseCls.isAssignableFrom(v.getContext().getClass()))
				{
					Field _fragmentName = launcherFragmentActivityBaseCls.getDeclaredField("_fragmentName");
					_fragmentName.setAccessible(true);
					pageName = (String)_fragmentName.get(v.getContext());
				}
			} catch (Throwable e)
			{
				e.printStackTrace();
			}



			new UELog(QApplication.getContext()).log(UELog.getSecond(),pageName,"onClick",v);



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



}
