/*
 * Launches a share activity by class name, with the caller's Bundle as extras and the keys below
 * naming what that bundle carries. The class is looked up at run time, and a missing class or one
 * that is not an Activity both surface as ClassNotFoundException, which the caller is expected to
 * handle with its own fallback.
 */
package com.lantalio.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享页入口. 分享页是可选模块: 不在包里时 {@link #startShareActivity} 抛 ClassNotFoundException,
 * 调用方改用系统分享
 */
public class ShareUtils {

    /** 分享参数, JSON 字符串 (title, content, shareUrl) */
    public static final String BUNDLE_KEY_PARAMS = "share_params";
    /** 要分享的图片, Bitmap */
    public static final String BUNDLE_KEY_SHAREBMP = "share_bitmap";
    /** 分享类型, 如 "comm_share" */
    public static final String BUNDLE_KEY_SHARETYPE = "share_type";

    /** 分享页的类名 */
    private static final String SHARE_ACTIVITY = "com.lantalio.framework.share.ShareActivity";

    private ShareUtils() {
    }

    /**
     * 打开分享页, bundle 作为 extras
     *
     * @throws ClassNotFoundException 包里没有分享页
     */
    public static void startShareActivity(Activity activity, Bundle bundle) throws ClassNotFoundException {
        // Passing false loads the class without running its static initialisers; it is only
        // checked and used as the Intent target.
        Class<?> clazz = Class.forName(SHARE_ACTIVITY, false, ShareUtils.class.getClassLoader());
        if (!Activity.class.isAssignableFrom(clazz)) {
            // A class that exists but is no Activity is reported as the same checked exception, so
            // callers handle a single case.
            throw new ClassNotFoundException(SHARE_ACTIVITY + " is not an Activity");
        }
        Intent intent = new Intent(activity, clazz);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
