/*
 * Abstract base activity that calls initViewById right after either setContentView overload
 * installs content, so subclasses look up their views only once the layout exists.
 */
package com.lantalio.pay.inner.activity.core;

import android.view.View;

import com.lantalio.patch.BaseFlipActivity;

/**
 * 各种Activity的父亲
 */
public abstract class BasePayActivity extends BaseFlipActivity
{
	/**
	 * 简化书写，activity一律初始化View控件
	 */
	protected abstract void initViewById();

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);

		initViewById();
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);

		initViewById();
	}
}
