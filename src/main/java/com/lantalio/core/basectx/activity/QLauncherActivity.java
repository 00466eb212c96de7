/*
 * Adds the same launch helpers to a LauncherActivity, the platform list screen of activities that
 * match an intent. Every helper is final and forwards this activity, the target class and any
 * Bundle, request code or flip flag to the static method of LauncherFragmentUtils with the
 * matching name. No fields are kept, so calls may come in any order. Short overloads fill a
 * missing Bundle with null and call the longer overload of the same kind, so behaviour for a given
 * launch kind is set in one place.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.app.LauncherActivity;
import android.os.Bundle;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

/**
 * Abstract base; a concrete subclass supplies the intent and the list LauncherActivity shows,
 * while the final helpers stay fixed.
 */
public abstract class QLauncherActivity extends LauncherActivity
{

    @Override
    protected void onCreate(final Bundle icicle)
    {
        // Hands icicle unchanged to LauncherActivity, whose onCreate builds the activity list;
        // nothing runs before or after it.
        super.onCreate(icicle);
    }

    /**
     * Returns true unless a subclass overrides it; no method in this class consults it.
     */
    protected boolean needOnCreateSendBroadcast()
    {
        return true;
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startFragmentForResult(QLauncherActivity.this, fragmentClazz, bundle, requestCode);

    }

    /**
     * Example: startFragmentForResult(X.class, 3) runs as startFragmentForResult(X.class, null,
     * 3), so the request code is kept and only the Bundle is filled in.
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startFragment(QLauncherActivity.this, fragmentClazz, bundle);
    }
    
    /**
     * Same pattern for the transparent variant: a null Bundle is passed to the three-argument
     * overload.
     */
    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startTransparentFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startTransparentFragmentForResult(QLauncherActivity.this, fragmentClazz, bundle, requestCode);

    }
    
    public final void startTransparentFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startTransparentFragment(QLauncherActivity.this, fragmentClazz, bundle);
    }

    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startDialogFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startDialogFragmentForResult(QLauncherActivity.this, fragmentClazz, bundle, requestCode);

    }

    public final void startDialogFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startDialogFragment(QLauncherActivity.this, fragmentClazz, bundle);
    }

    public final void backToFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.backToFragment(QLauncherActivity.this, fragmentClazz, bundle);

    }

    /**
     * The target is an Activity class, not a QFragment, and it is passed on with this launcher
     * activity as the source.
     */
    public final void backToActivity(final Class<? extends Activity> activityClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.backToActivity(QLauncherActivity.this, activityClazz, bundle);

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
     * Calls a LauncherFragmentUtils overload without a Bundle parameter instead of going through
     * startFragment(Class, Bundle), so the flip and non-flip paths stay separate.
     */
    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QLauncherActivity.this, fragmentClazz, isFlip);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QLauncherActivity.this, fragmentClazz, bundle, isFlip);
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QLauncherActivity.this, fragmentClazz, requestCode, isFlip);
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QLauncherActivity.this, fragmentClazz, bundle, requestCode, isFlip);
    }

}
