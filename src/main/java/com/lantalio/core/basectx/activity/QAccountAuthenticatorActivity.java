package com.lantalio.core.basectx.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.os.Bundle;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

/**
 * A subclass of {@link AccountAuthenticatorActivity} with helpers for launching fragments.
 */
public abstract class QAccountAuthenticatorActivity extends AccountAuthenticatorActivity {
	/**
	 * This only calls super. Subclasses overriding it must still call super.onCreate, because
	 * AccountAuthenticatorActivity reads its response from the intent there.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	/**
	 * 是否在 onCreate 时发送广播，默认返回 true；不需要时重写返回 false。
	 */
	protected boolean needOnCreateSendBroadcast() {
		// Nothing in this class reads this flag. It defaults to true, and subclasses that do not
		// want the onCreate broadcast override it to return false.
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
		// Every launch helper is final and passes this activity as the host, so subclasses cannot
		// change how fragments are started.
		LauncherFragmentUtils.startFragmentForResult(this, tag, args, requestCode);
	}

	/**
	 * StartFragmentForResult and filling a container.
	 * 
	 * @param tag
	 * @param requestCode
	 */
	public final void startFragmentForResult(Class<? extends QFragment> tag, int requestCode) {
		// This overload passes null args. Whatever the three-argument form does with a null Bundle
		// applies here too.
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
		// This overload passes null args to the dialog launcher, keeping the same requestCode.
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
		// This delegates to LauncherFragmentUtils with this activity as the starting point of the
		// back navigation.
		LauncherFragmentUtils.backToFragment(this, tag, args);
	}

	/**
	 * 返回到某个 Activity
	 */
	public final void backToActivity(Class<? extends Activity> activityClass, Bundle args) {
		LauncherFragmentUtils.backToActivity(this, activityClass, args);
	}

	/**
	 * 返回到某个 Activity
	 */
	public final void backToActivity(Class<? extends Activity> activityClass) {
		// This overload passes null args. Calling it is the same as calling
		// backToActivity(activityClass, null).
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
		// startFragment(tag, null), so it does not share the two-argument path.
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
		// This also skips the null-args overload and passes requestCode and useFlip directly.
		LauncherFragmentUtils.startFragmentForResult(this, tag, requestCode, useFlip);
	}
}
