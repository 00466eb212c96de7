/*
 * Singleton that forwards UI clicks to a QOnClickListener and named events to UELog, but only when
 * GlobalEnv reports a release build; in any other build both calls do nothing. The UELog is built
 * with UIUtil's context on the first getInstance call.
 */
package com.lantalio.atom.bus.common.manager;

import android.view.View;

import com.lantalio.atom.bus.common.utils.ui.UIUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.log.UELog;

public class UELogManager {
	/**
	 * Event names that callers can pass to upload.
	 */
	public static final String TOTAL_SEARCH = "TotalSearch";
	public static final String SUCCESS_SEARCH = "SuccessSearch";
	
	private static UELogManager mInstance;
	private QOnClickListener mClickListener;
	private UELog mUELog;
	
	private UELogManager() {
		mClickListener = new QOnClickListener();
		mUELog = new UELog(UIUtil.getContext());
	}
	
	public static UELogManager getInstance() {
		if (mInstance == null) {
			synchronized (UELogManager.class) {
				if (mInstance == null) {
					mInstance = new UELogManager();
				}
			}
		}
		
		return mInstance;
	}
	
	public void onClick(View view) {
		if (GlobalEnv.getInstance().isRelease()) {
			mClickListener.onClick(view);
		}
	}
	
	public void upload(String key) {
		if (GlobalEnv.getInstance().isRelease()) {
			mUELog.log(key, "");
		}
	}
}
