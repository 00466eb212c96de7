/*
 * Lets any ListActivity-based screen open QFragment screens and move back through them, using the
 * same final helpers as the other base activities. Each helper is a single call into
 * LauncherFragmentUtils with this activity first, followed by the target class and any Bundle,
 * request code or flip flag. The class keeps no fields, so the helpers share no state and need no
 * call order. Overloads that omit the Bundle pass null to the fuller overload of the same kind,
 * except the flip overloads, which go directly to the utility class.
 */
package com.lantalio.core.basectx.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

/**
 * Abstract, so only subclasses are instantiated; the final helpers mean every launch from a list
 * screen goes through LauncherFragmentUtils unchanged.
 */
public abstract class QListActivity extends ListActivity
{

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Only ListActivity's own onCreate runs here; a subclass that overrides this must still
        // call super, as Android requires.
        super.onCreate(savedInstanceState);
    }

    /**
     * A subclass can switch this to false; the class itself never reads it.
     */
    protected boolean needOnCreateSendBroadcast()
    {
        return true;
    }

    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startFragmentForResult(QListActivity.this, fragmentClazz, bundle, requestCode);

    }

    /**
     * The Bundle-less form: startFragmentForResult(X.class, 5) is the same as passing bundle null
     * with request code 5.
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startFragment(QListActivity.this, fragmentClazz, bundle);
    }
    
    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startTransparentFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startTransparentFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startTransparentFragmentForResult(QListActivity.this, fragmentClazz, bundle, requestCode);

    }
    
    public final void startTransparentFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startTransparentFragment(QListActivity.this, fragmentClazz, bundle);
    }

    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode)
    {
        this.startDialogFragmentForResult(fragmentClazz, null, requestCode);
    }

    public final void startDialogFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle,
            final int requestCode)
    {
        LauncherFragmentUtils.startDialogFragmentForResult(QListActivity.this, fragmentClazz, bundle, requestCode);

    }

    public final void startDialogFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.startDialogFragment(QListActivity.this, fragmentClazz, bundle);
    }

    /**
     * Returns to a fragment by its class; the Bundle travels to LauncherFragmentUtils together
     * with this activity.
     */
    public final void backToFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.backToFragment(QListActivity.this, fragmentClazz, bundle);

    }

    public final void backToActivity(final Class<? extends Activity> activityClazz, final Bundle bundle)
    {
        LauncherFragmentUtils.backToActivity(QListActivity.this, activityClazz, bundle);

    }

    /**
     * Example: backToActivity(Home.class) becomes backToActivity(Home.class, null).
     */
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

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QListActivity.this, fragmentClazz, isFlip);
    }

    public final void startFragment(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragment(QListActivity.this, fragmentClazz, bundle, isFlip);
    }

    /**
     * Uses the LauncherFragmentUtils overload without a Bundle, so the bundle-less flip path never
     * passes through the three-argument startFragmentForResult above.
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QListActivity.this, fragmentClazz, requestCode, isFlip);
    }

    /**
     * The fullest result launch, carrying class, Bundle, request code and flip flag in one call to
     * the utility class.
     */
    public final void startFragmentForResult(final Class<? extends QFragment> fragmentClazz, final Bundle bundle, final int requestCode, final boolean isFlip)
    {
        LauncherFragmentUtils.startFragmentForResult(QListActivity.this, fragmentClazz, bundle, requestCode, isFlip);
    }

}
