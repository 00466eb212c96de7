/*
 * Pairs with LauncherFragmentUtils. startFragmentForResult opens another QFragment in a new host.
 * backForResult ends this host with data, which reaches whoever started the host through
 * onActivityResult.
 */
package com.lantalio.core.basectx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

/**
 * 框架的 Fragment 基类: 可以被 LauncherFragmentUtils 放进宿主 Activity 打开, 也可以从这里再打开别的
 * QFragment 并拿回结果
 */
public class QFragment extends Fragment {

    /**
     * 在新的宿主 Activity 中打开 fragmentClazz; 它用 backForResult 返回的数据会回到本 Fragment 的
     * onActivityResult(requestCode, RESULT_OK, data)
     */
    public void startFragmentForResult(Class<? extends QFragment> fragmentClazz, Bundle bundle, int requestCode) {
        LauncherFragmentUtils.startFragmentForResult(this, fragmentClazz, bundle, requestCode);
    }

    /**
     * 以 RESULT_OK 和 bundle 里的数据结束宿主 Activity, 数据作为 Intent 的 extras 交给打开者
     */
    public void backForResult(Bundle bundle) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no host to finish, so the call does nothing and no result is
        // set.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        // The result must be set before finish so the launcher receives RESULT_OK instead of
        // RESULT_CANCELED.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * 和按返回键一样: 交给宿主 Activity 处理, 没有可退的 Fragment 时宿主结束
     */
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        // Skipping a host that is already finishing avoids handling back on it a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }
}
