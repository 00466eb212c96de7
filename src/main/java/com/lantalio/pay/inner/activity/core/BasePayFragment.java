/*
 * Abstract base fragment that runs initViewById inside onActivityCreated, after the superclass
 * call, when the fragment's view has already been created.
 */
package com.lantalio.pay.inner.activity.core;

import android.os.Bundle;

import com.lantalio.patch.BaseFragment;

/**
 * Pay-Inner 各种Fragment的父亲
 */
public abstract class BasePayFragment extends BaseFragment
{
	/**
	 * 简化书写，fragment一律初始化View控件
	 */
	protected abstract void initViewById();

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		initViewById();
	}
}
