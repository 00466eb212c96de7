/*
 * Adds the shared QFragment launch and back-navigation helpers to a NativeActivity, the platform
 * activity that hosts native code. Each helper is final and makes one call to the
 * LauncherFragmentUtils method with the same name, passing this activity as the source along with
 * the target class and any Bundle, request code or flip flag. No state is held here, so helpers
 * may be called in any order. Overloads that leave out the Bundle route to the Bundle-taking
 * overload with null, while the flip overloads call their own LauncherFragmentUtils overloads
 * directly.
 */
package com.lantalio.core.basectx.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NativeActivity;
import android.os.Build;
import android.os.Bundle;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

/**
 * TargetApi only tells lint that this class needs API level 9, where NativeActivity first appears;
 * it adds no version check at run time.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public abstract class QNativeActivity extends NativeActivity
{

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Leaves setup to NativeActivity's own onCreate; an override in a subclass must still call
        // super, which Android enforces.
        super.onCreate(savedInstanceState);
    }

    /**
     * True unless overridden; nothing in this class reads the result.
     */
    protected boolean needOnCreateSendBroadcast()
    {
        return true;
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startFragmentForResult(QNativeActivity.this, fragmentClazz, bundle, requestCode);

    }

    /**
     * Example: startFragmentForResult(X.class, 9) is forwarded as startFragmentForResult(X.class,
     * null, 9).
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startFragment(QNativeActivity.this, fragmentClazz, bundle);
    }
    
    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startTransparentFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startTransparentFragmentForResult(QNativeActivity.this, fragmentClazz, bundle, requestCode);

    }
    
    public final void startTransparentFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startTransparentFragment(QNativeActivity.this, fragmentClazz, bundle);
    }

    /**
     * Dialog variant of the same pattern; the Bundle becomes null and the request code is passed
     * through unchanged.
     */
    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startDialogFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startDialogFragmentForResult(QNativeActivity.this, fragmentClazz, bundle, requestCode);

    }

    public final void startDialogFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startDialogFragment(QNativeActivity.this, fragmentClazz, bundle);
    }

    public final void backToFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.backToFragment(QNativeActivity.this, fragmentClazz, bundle);

    }

    public final void backToActivity(final Class<? extends Activity> activityClazz, final Bundle bundle)
    {
        // Only the backToActivity helpers accept an Activity class; every other helper takes a
        // QFragment class.
        LauncherFragmentUtils.backToActivity(QNativeActivity.this, activityClazz, bundle);

    }

    public final void backToActivity(final Class<? extends Activity> activityClazz)
    {
        this.backToActivity(activityClazz, null);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz)
    {
        this.startFragment(fragmentClazz, null);
    }

    public final void backToFragment(final Class<? extends QFragment> fragmentClazz)
    {
        this.backToFragment(fragmentClazz, null);
    }

    public final void startDialogFragment(final Class<? extends QFragment> fragmentClazz)
    {
        this.startDialogFragment(fragmentClazz, null);
    }

    public final void startTransparentFragment(final Class<? extends QFragment> fragmentClazz)
    {
        this.startTransparentFragment(fragmentClazz, null);
    }

    /**
     * Goes straight to a LauncherFragmentUtils overload without a Bundle parameter rather than
     * through startFragment(Class, Bundle), so changes to one path do not affect the other.
     */
    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QNativeActivity.this, fragmentClazz, isFlip);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QNativeActivity.this, fragmentClazz, bundle, isFlip);
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QNativeActivity.this, fragmentClazz, requestCode, isFlip);
    }

    /**
     * The fullest result launch, with every argument passed to the utility class as given.
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QNativeActivity.this, fragmentClazz, bundle, requestCode, isFlip);
    }
}
