/*
 * Carries gateway, session and user ID fields; the factory leaves all three null because the
 * constructor ignores its context.
 */
package com.lantalio.pay.inner.global.core;

import android.content.Context;

import java.io.Serializable;

public class AppInfo implements Serializable {

	/** 网关ID */
	public String gid;
	/** 会话ID */
	public String sid;
	/** 用户ID */
	public String uid;
	
	public static AppInfo newInstance(Context context) {
		return new AppInfo(context);
	}

	private AppInfo(Context context) {
		
	}
}
