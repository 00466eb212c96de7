/*
 * Gives any activity built on the support-library FragmentActivity one set of final helpers for
 * opening QFragment screens (plain, transparent or dialog, with or without a request code or flip
 * flag) and for returning to an earlier fragment or activity. Each helper passes this activity as
 * the first argument to a matching static method of LauncherFragmentUtils. The class keeps no
 * state of its own. Overloads without a Bundle or flip flag only call their Bundle sibling with
 * null, so per launch kind one method reaches the utility class.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

/**
 * Abstract, so it is used only through subclasses; because every helper is final, subclasses
 * cannot change where a launch is routed.
 */
public abstract class QFragmentActivity extends FragmentActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Does nothing beyond FragmentActivity's own onCreate, which Android requires an override
        // to call.
        super.onCreate(savedInstanceState);
    }

    /**
     * Defaults to true and subclasses may override it to return false; nothing in this class reads
     * the value.
     */
    protected boolean needOnCreateSendBroadcast()
    {
        return true;
    }

    /**
     * The two-argument overload calls this with bundle set to null, so null here means no extras
     * were given.
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startFragmentForResult(QFragmentActivity.this, fragmentClazz, bundle, requestCode);

    }

    /**
     * Example: startFragmentForResult(X.class, 7) becomes startFragmentForResult(X.class, null,
     * 7).
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startFragment(QFragmentActivity.this, fragmentClazz, bundle);
    }
    
    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startTransparentFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startTransparentFragmentForResult(QFragmentActivity.this, fragmentClazz, bundle, requestCode);

    }
    
    public final void startTransparentFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startTransparentFragment(QFragmentActivity.this, fragmentClazz, bundle);
    }

    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startDialogFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startDialogFragmentForResult(QFragmentActivity.this, fragmentClazz, bundle, requestCode);

    }

    public final void startDialogFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startDialogFragment(QFragmentActivity.this, fragmentClazz, bundle);
    }

    public final void backToFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.backToFragment(QFragmentActivity.this, fragmentClazz, bundle);

    }

    /**
     * The two backToActivity overloads are the only helpers here whose target is an Activity class
     * rather than a QFragment class.
     */
    public final void backToActivity(final Class<? extends Activity> activityClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.backToActivity(QFragmentActivity.this, activityClazz, bundle);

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
     * The flip overloads do not pass through the Bundle-based ones; each calls its own
     * LauncherFragmentUtils overload, so editing the non-flip path leaves these untouched.
     */
    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QFragmentActivity.this, fragmentClazz, isFlip);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QFragmentActivity.this, fragmentClazz, bundle, isFlip);
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QFragmentActivity.this, fragmentClazz, requestCode, isFlip);
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QFragmentActivity.this, fragmentClazz, bundle, requestCode, isFlip);
    }

    
}
