/*
 * Opens QFragment classes by starting a new InnerFlipActivity whose intent carries the class name,
 * arguments, display mode and flip flag. buildIntent registers HostCallbacks once per Application.
 * Those callbacks record every created activity in ACTIVITIES and, when a host is created,
 * instantiate the named fragment. They then add it to the content view or show it as a dialog.
 * backToFragment uses ACTIVITIES to find an earlier host and finish the pages above it.
 */
package com.lantalio.core.basectx.launcherfragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.app.InnerFlipActivity;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 打开 QFragment 的页面: 每个 Fragment 放在一个新的宿主 {@link InnerFlipActivity} 里, 宿主的 Intent 带着
 * Fragment 的类名和参数. ForResult 的打开方式用 startActivityForResult, 所以 Fragment 用
 * {@link QFragment#backForResult(Bundle)} 返回的数据回到打开者的 onActivityResult.
 * <p>
 * InnerFlipActivity 自己不认识这些 extras, 所以这里给 Application 注册一个生命周期回调, 在宿主
 * onCreate 时把 Fragment 放进它的 android.R.id.content (重建时由 FragmentManager 自己恢复).
 */
public class LauncherFragmentUtils {

    /**
     * The keys carry the package prefix so they do not mix with other extras on the host intent.
     */
    private static final String KEY_FRAGMENT_NAME = "com.lantalio.core.basectx.launcherfragment.FRAGMENT_NAME";
    private static final String KEY_FRAGMENT_ARGS = "com.lantalio.core.basectx.launcherfragment.FRAGMENT_ARGS";
    private static final String KEY_MODE = "com.lantalio.core.basectx.launcherfragment.MODE";
    private static final String KEY_FLIP = "com.lantalio.core.basectx.launcherfragment.FLIP";

    /**
     * Both non-normal modes clear the window background. Only MODE_DIALOG shows a DialogFragment
     * and finishes the host when that dialog is destroyed.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_TRANSPARENT = 1;
    private static final int MODE_DIALOG = 2;

    /**
     * Weak keys let an Application be collected. The set keeps each Application to one
     * HostCallbacks, because every extra registration would record each activity in ACTIVITIES
     * again.
     */
    private static final Set<Application> REGISTERED = Collections
            .newSetFromMap(new WeakHashMap<Application, Boolean>());

    /**
     * Holds the activities created in a registered Application, oldest first, until they are
     * destroyed. Activities created before the first buildIntent call registered the callbacks are
     * never listed.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    private LauncherFragmentUtils() {
    }

    public static void startFragment(Activity activity, Class<? extends QFragment> fragmentClazz, Bundle bundle) {
        // Overloads without isFlip pass true; the transparent and dialog starts always pass false.
        startFragment(activity, fragmentClazz, bundle, true);
    }

    public static void startFragment(Activity activity, Class<? extends QFragment> fragmentClazz, boolean isFlip) {
        startFragment(activity, fragmentClazz, null, isFlip);
    }

    public static void startFragment(Activity activity, Class<? extends QFragment> fragmentClazz, Bundle bundle,
            boolean isFlip) {
        activity.startActivity(buildIntent(activity, fragmentClazz, bundle, MODE_NORMAL, isFlip));
    }

    public static void startFragmentForResult(Activity activity, Class<? extends QFragment> fragmentClazz,
            Bundle bundle, int requestCode) {
        startFragmentForResult(activity, fragmentClazz, bundle, requestCode, true);
    }

    public static void startFragmentForResult(Activity activity, Class<? extends QFragment> fragmentClazz,
            int requestCode, boolean isFlip) {
        startFragmentForResult(activity, fragmentClazz, null, requestCode, isFlip);
    }

    public static void startFragmentForResult(Activity activity, Class<? extends QFragment> fragmentClazz,
            Bundle bundle, int requestCode, boolean isFlip) {
        activity.startActivityForResult(buildIntent(activity, fragmentClazz, bundle, MODE_NORMAL, isFlip),
                requestCode);
    }

    /**
     * 从 Fragment 打开: 结果回到这个 Fragment 的 onActivityResult. requestCode 只能用低 16 位
     * (support 库的限制).
     */
    public static void startFragmentForResult(Fragment fragment, Class<? extends QFragment> fragmentClazz,
            Bundle bundle, int requestCode) {
        // The intent is built from the fragment's activity but started through the fragment, so
        // the result returns to the fragment.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            QLog.e("startFragmentForResult: " + fragment + " is not attached");
            return;
        }
        fragment.startActivityForResult(buildIntent(activity, fragmentClazz, bundle, MODE_NORMAL, true),
                requestCode);
    }

    /**
     * 宿主窗口背景透明, 下面的页面透出来
     */
    public static void startTransparentFragment(Activity activity, Class<? extends QFragment> fragmentClazz,
            Bundle bundle) {
        activity.startActivity(buildIntent(activity, fragmentClazz, bundle, MODE_TRANSPARENT, false));
    }

    public static void startTransparentFragmentForResult(Activity activity, Class<? extends QFragment> fragmentClazz,
            Bundle bundle, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, fragmentClazz, bundle, MODE_TRANSPARENT, false),
                requestCode);
    }

    /**
     * 宿主窗口透明; 是 DialogFragment 时以对话框显示, 对话框关掉后宿主跟着结束
     */
    public static void startDialogFragment(Activity activity, Class<? extends QFragment> fragmentClazz,
            Bundle bundle) {
        activity.startActivity(buildIntent(activity, fragmentClazz, bundle, MODE_DIALOG, false));
    }

    public static void startDialogFragmentForResult(Activity activity, Class<? extends QFragment> fragmentClazz,
            Bundle bundle, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, fragmentClazz, bundle, MODE_DIALOG, false),
                requestCode);
    }

    /**
     * 回到任务中已有的宿主: 它上面的页面都结束, 宿主用新的 bundle 重新放入 fragmentClazz
     */
    public static void backToFragment(Activity activity, Class<? extends QFragment> fragmentClazz, Bundle bundle) {
        // Built before the search, which also makes sure the callbacks are registered.
        Intent intent = buildIntent(activity, fragmentClazz, bundle, MODE_NORMAL, true);
        int index = -1;
        // Scans from newest to oldest and stops at the newest live host of fragmentClazz, so when
        // two hosts exist the upper one wins.
        for (int i = ACTIVITIES.size() - 1; i >= 0 && index < 0; i--) {
            Activity a = ACTIVITIES.get(i);
            Intent hostIntent = a.getIntent();
            if (a instanceof InnerFlipActivity && !a.isFinishing() && hostIntent != null
                    && fragmentClazz.getName().equals(hostIntent.getStringExtra(KEY_FRAGMENT_NAME))) {
                index = i;
            }
        }
        // No host was found. CLEAR_TOP still finishes any InnerFlipActivity in the task, even one
        // holding another fragment, along with everything above it, before the new host starts.
        if (index < 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return;
        }
        // Finishes the found host itself as well as every page above it, then starts a fresh host.
        // With ACTIVITIES [A, H, B, C] and H at index 1, C, B and H are finished and one new host
        // opens.
        for (int i = ACTIVITIES.size() - 1; i >= index; i--) {
            ACTIVITIES.get(i).finish();
        }
        activity.startActivity(intent);
    }

    /**
     * 回到任务中已有的 activityClazz (它上面的页面都结束), bundle 作为 extras
     */
    public static void backToActivity(Activity activity, Class<? extends Activity> activityClazz, Bundle bundle) {
        Intent intent = new Intent(activity, activityClazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // SINGLE_TOP together with CLEAR_TOP keeps the existing activityClazz instance and
        // delivers the intent to its onNewIntent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    private static Intent buildIntent(Activity activity, Class<? extends QFragment> fragmentClazz, Bundle bundle,
            int mode, boolean isFlip) {
        registerHost(activity.getApplication());
        Intent intent = new Intent(activity, InnerFlipActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClazz.getName());
        // Null arguments become an empty Bundle, so a fragment created here always has arguments.
        intent.putExtra(KEY_FRAGMENT_ARGS, bundle == null ? new Bundle() : bundle);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_FLIP, isFlip);
        return intent;
    }

    private static void registerHost(Application application) {
        if (application == null) {
            return;
        }
        synchronized (REGISTERED) {
            if (REGISTERED.add(application)) {
                application.registerActivityLifecycleCallbacks(new HostCallbacks());
            }
        }
    }

    /**
     * 在宿主 onCreate (Activity.onCreate 内, FragmentManager 已经可用) 时放入 Fragment
     */
    private static class HostCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Every activity is recorded, not only hosts, because backToFragment must finish all
            // pages above the host it finds.
            ACTIVITIES.add(activity);
            if (!(activity instanceof InnerFlipActivity)) {
                return;
            }
            Intent intent = activity.getIntent();
            String name = intent == null ? null : intent.getStringExtra(KEY_FRAGMENT_NAME);
            // An InnerFlipActivity started without these extras is left alone.
            if (name == null) {
                return;
            }
            final FragmentActivity host = (FragmentActivity) activity;
            FragmentManager fm = host.getSupportFragmentManager();
            int mode = intent.getIntExtra(KEY_MODE, MODE_NORMAL);
            // This runs on every create, recreation included, because each recreation brings a new
            // window.
            if (mode != MODE_NORMAL) {
                host.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (mode == MODE_DIALOG) {
                final String tag = name;
                // Registered on every create, recreation included, so a restored dialog still
                // finishes its host. The false argument means only fragments directly in this
                // manager are reported.
                fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                        // The tag check ignores other dialogs. isChangingConfigurations excludes
                        // the destroy during a configuration change, after which the dialog is
                        // restored.
                        if (f instanceof DialogFragment && tag.equals(f.getTag()) && !host.isFinishing()
                                && !host.isChangingConfigurations()) {
                            host.finish();
                        }
                    }
                }, false);
            }
            // 重建时 FragmentManager 已经恢复了原来的 Fragment
            if (savedInstanceState != null || fm.findFragmentByTag(name) != null) {
                // Matching the tag also skips the add, so a fragment already present under this
                // name is never added twice.
                return;
            }
            Bundle args = intent.getBundleExtra(KEY_FRAGMENT_ARGS);
            Fragment fragment;
            try {
                // instantiate throws a RuntimeException when the class cannot be found or created.
                // The host is then finished rather than left empty.
                fragment = Fragment.instantiate(host, name, args == null ? new Bundle() : args);
            } catch (RuntimeException e) {
                QLog.e(e);
                host.finish();
                return;
            }
            // In dialog mode, a fragment that is not a DialogFragment falls through to the plain
            // add inside the transparent window.
            if (mode == MODE_DIALOG && fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).show(fm, name);
            } else {
                // The class-name tag is what the restore check above matches on.
                fm.beginTransaction().add(android.R.id.content, fragment, name).commit();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Entries leave only here, so a finishing but not yet destroyed activity stays listed.
            // backToFragment's isFinishing check keeps it from being chosen as a host.
            ACTIVITIES.remove(activity);
        }
    }
}
