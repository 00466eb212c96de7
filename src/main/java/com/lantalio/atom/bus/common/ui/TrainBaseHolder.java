/*
 * Base view holder. The constructor builds the root view through initView and tags it with the
 * holder, setData stores the info and refreshes only when it is non-null, and clicks are reported
 * to UELogManager.
 */
package com.lantalio.atom.bus.common.ui;

import android.view.View;

import com.lantalio.atom.bus.common.manager.UELogManager;

public abstract class TrainBaseHolder<UIInfo> implements View.OnClickListener {
	protected View mRootView;
	protected UIInfo mInfo;

	public TrainBaseHolder() {
		// This runs before subclass field initializers, so initView must not rely on the
		// subclass's own fields.
		mRootView = initView();
		mRootView.setTag(this);
	}

	protected abstract View initView();

	public abstract void refreshView();

	public void setData(UIInfo info) {
		mInfo = info;
		if (mInfo != null) {
			refreshView();
		}
	}

	public View getRootView() {
		return mRootView;
	}
	
	protected void onDestroy() {
	}
	
	@Override
	public void onClick(View v) {
		UELogManager.getInstance().onClick(v);
	}
}
