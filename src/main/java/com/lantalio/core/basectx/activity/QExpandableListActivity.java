package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.os.Bundle;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

/**
 * A subclass of {@link ExpandableListActivity} with helpers for launching fragments.
 */
public abstract class QExpandableListActivity extends ExpandableListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This only calls super. Overrides must keep super.onCreate, which Activity requires
		// before onCreate returns.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 是否在 onCreate 时发送广播，默认返回 true；不需要时重写返回 false。
	 */
	protected boolean needOnCreateSendBroadcast() {
		// Nothing in this class reads this flag. It defaults to true, and subclasses return false
		// to skip the onCreate broadcast.
		return true;
	}

	/**
	 * StartFragmentForResult and filling a container.
	 * 
	 * @param tag
	 * @param args
	 * @param requestCode
	 */
	public final void startFragmentForResult(Class<? extends QFragment> tag, Bundle args, int requestCode) {
		// Every helper is final and passes this list activity as the host for the launch.
		LauncherFragmentUtils.startFragmentForResult(this, tag, args, requestCode);
	}

	/**
	 * StartFragmentForResult and filling a container.
	 * 
	 * @param tag
	 * @param requestCode
	 */
	public final void startFragmentForResult(Class<? extends QFragment> tag, int requestCode) {
		// This overload passes null args to the three-argument form.
		startFragmentForResult(tag, null, requestCode);
	}

	/**
	 * StartFragment and filling a container.
	 * 
	 * @param tag
	 * @param args
	 */
	public final void startFragment(Class<? extends QFragment> tag, Bundle args) {
		LauncherFragmentUtils.startFragment(this, tag, args);
	}

	/**
	 * StartTransparentContainerFragmentForResult and filling a
	 * TransparentContainer.
	 * 
	 * @param tag
	 * @param requestCode
	 */
	public final void startTransparentFragmentForResult(Class<? extends QFragment> tag, int requestCode) {
		// This overload is the same as the args form with null args.
		startTransparentFragmentForResult(tag, null, requestCode);
	}

	/**
	 * StartTransparentContainerFragmentForResult and filling a
	 * TransparentContainer.
	 * 
	 * @param tag
	 * @param args
	 * @param requestCode
	 */
	public final void startTransparentFragmentForResult(Class<? extends QFragment> tag, Bundle args, int requestCode) {
		LauncherFragmentUtils.startTransparentFragmentForResult(this, tag, args, requestCode);
	}

	/**
	 * StartTransparentContainerFragment and filling a TransparentContainer.
	 * 
	 * @param tag
	 * @param args
	 */
	public final void startTransparentFragment(Class<? extends QFragment> tag, Bundle args) {
		LauncherFragmentUtils.startTransparentFragment(this, tag, args);
	}

	/**
	 * StartUIContainerFragmentForResult and filling a UIContainer.
	 * 
	 * @param tag
	 * @param requestCode
	 */
	public final void startDialogFragmentForResult(Class<? extends QFragment> tag, int requestCode) {
		// This overload passes null args to the dialog launcher, keeping requestCode.
		startDialogFragmentForResult(tag, null, requestCode);
	}

	/**
	 * StartUIContainerFragmentForResult and filling a UIContainer.
	 * 
	 * @param tag
	 * @param args
	 * @param requestCode
	 */
	public final void startDialogFragmentForResult(Class<? extends QFragment> tag, Bundle args, int requestCode) {
		LauncherFragmentUtils.startDialogFragmentForResult(this, tag, args, requestCode);
	}

	/**
	 * StartUIContainerFragment and filling a UIContainer.
	 * 
	 * @param tag
	 * @param args
	 */
	public final void startDialogFragment(Class<? extends QFragment> tag, Bundle args) {
		LauncherFragmentUtils.startDialogFragment(this, tag, args);
	}

	/**
	 * 返回到某个 Fragment。
	 */
	public final void backToFragment(Class<? extends QFragment> tag, Bundle args) {
		LauncherFragmentUtils.backToFragment(this, tag, args);
	}

	/**
	 * 返回到某个 Activity
	 */
	public final void backToActivity(Class<? extends Activity> activityClass, Bundle args) {
		// The back-navigation target is chosen by class, and args may be null.
		LauncherFragmentUtils.backToActivity(this, activityClass, args);
	}

	/**
	 * 返回到某个 Activity
	 */
	public final void backToActivity(Class<? extends Activity> activityClass) {
		// This overload passes null args.
		backToActivity(activityClass, null);
	}

	/**
	 * StartFragment and filling a container.
	 * 
	 * @param tag
	 */
	public final void startFragment(Class<? extends QFragment> tag) {
		startFragment(tag, null);
	}

	/**
	 * 返回到某个 Fragment。
	 */
	public final void backToFragment(Class<? extends QFragment> tag) {
		backToFragment(tag, null);
	}

	/**
	 * StartUIContainerFragment and filling a UIContainer.
	 * 
	 * @param tag
	 */
	public final void startDialogFragment(Class<? extends QFragment> tag) {
		startDialogFragment(tag, null);
	}

	/**
	 * StartTransparentContainerFragment and filling a TransparentContainer.
	 * 
	 * @param tag
	 */
	public final void startTransparentFragment(Class<? extends QFragment> tag) {
		startTransparentFragment(tag, null);
	}

	/**
	 * StartFragment and filling a container.
	 * 
	 * @param tag
	 * @param useFlip
	 */
	public final void startFragment(Class<? extends QFragment> tag, boolean useFlip) {
		// This useFlip overload goes straight to LauncherFragmentUtils instead of through
		// startFragment(tag, null).
		LauncherFragmentUtils.startFragment(this, tag, useFlip);
	}

	/**
	 * StartFragment and filling a container.
	 * 
	 * @param tag
	 * @param args
	 * @param useFlip
	 */
	public final void startFragment(Class<? extends QFragment> tag, Bundle args, boolean useFlip) {
		LauncherFragmentUtils.startFragment(this, tag, args, useFlip);
	}

	/**
	 * StartFragmentForResult and filling a container.
	 * 
	 * @param tag
	 * @param args
	 * @param requestCode
	 * @param useFlip
	 */
	public final void startFragmentForResult(Class<? extends QFragment> tag, Bundle args, int requestCode, boolean useFlip) {
		LauncherFragmentUtils.startFragmentForResult(this, tag, args, requestCode, useFlip);
	}

	/**
	 * StartFragmentForResult and filling a container.
	 * 
	 * @param tag
	 * @param requestCode
	 * @param useFlip
	 */
	public final void startFragmentForResult(Class<? extends QFragment> tag, int requestCode, boolean useFlip) {
		// This bypasses the null-args overload and passes requestCode and useFlip directly.
		LauncherFragmentUtils.startFragmentForResult(this, tag, requestCode, useFlip);
	}
}
