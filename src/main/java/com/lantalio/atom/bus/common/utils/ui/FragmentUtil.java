/*
 * Checks the fragment's own state first and only then its activity, because an unadded fragment
 * may have no activity; a null fragment counts as invalid.
 */
package com.lantalio.atom.bus.common.utils.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentUtil {

    /**
     * Fragment 还能用来打开页面或弹框: 已 add, 没在移除, 宿主 Activity 存在且没在结束
     */
    public static boolean checkFragmentValid(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isRemoving() || fragment.isDetached()) {
            return false;
        }
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
