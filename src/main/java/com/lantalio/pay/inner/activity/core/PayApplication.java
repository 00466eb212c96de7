/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null and isUsed returns false until that has run.
 */
package com.lantalio.pay.inner.activity.core;

import com.lantalio.core.basectx.application.QApplication;

/**
 * PayApplication，保存一个全局共享的实例
 */
public class PayApplication extends QApplication
{
	private static PayApplication INSTANCE;

	public static PayApplication getInstance()
	{
		return INSTANCE;
	}

	/**
	 * 是否有使用
	 */
	public static boolean isUsed()
	{
		return INSTANCE != null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		INSTANCE = this;
	}
}
