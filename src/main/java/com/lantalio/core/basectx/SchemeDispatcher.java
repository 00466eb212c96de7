/*
 * Every public entry point builds its intent through buildIntent. They differ only in how they
 * start it: from a Context, for a result from an Activity or Fragment, or with the stack cleared.
 * A null intent stops silently and ActivityNotFoundException is only logged, so callers never
 * learn whether navigation happened.
 */
package com.lantalio.core.basectx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

import org.json.JSONObject;

/**
 * 按 scheme / URL 跳转: 发 ACTION_VIEW 的 Intent, 附带 extras.
 * <p>
 * 先找本应用里能处理这个 URL 的页面 (例如 SchemeActivity 处理的 bus 链接). 本应用处理不了时:
 * 网页包装链接 ({@code <scheme>://hy?url=..} 和 {@code http://browser.../...?params={"url":..,"query":..}})
 * 拆出里面的网址 (带上 query) 再打开; 其他链接交给系统. 没有任何页面能处理时只记日志
 */
public class SchemeDispatcher {

    /**
     * Any negative request code sends the Fragment path to startActivity, so no result comes back.
     */
    private static final int NO_REQUEST = -1;

    private SchemeDispatcher() {
    }

    public static void sendScheme(Context context, String url) {
        sendScheme(context, url, null);
    }

    public static void sendScheme(Context context, String url, Bundle bundle) {
        Intent intent = buildIntent(context, url, bundle);
        if (intent == null) {
            return;
        }
        // A non-Activity context has no task of its own to start into, so NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            QLog.e(e);
        }
    }

    public static void sendScheme(Fragment fragment, String url, Bundle bundle) {
        sendSchemeForResult(fragment, url, NO_REQUEST, bundle);
    }

    public static void sendSchemeForResult(Activity activity, String url, int requestCode) {
        sendSchemeForResult(activity, url, requestCode, null);
    }

    /**
     * 结果回到 activity 的 onActivityResult; requestCode 小于 0 时等同于 startActivity
     */
    public static void sendSchemeForResult(Activity activity, String url, int requestCode, Bundle bundle) {
        Intent intent = buildIntent(activity, url, bundle);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            QLog.e(e);
        }
    }

    /**
     * 结果回到 fragment 的 onActivityResult; fragment 必须已经 attach
     */
    public static void sendSchemeForResult(Fragment fragment, String url, int requestCode) {
        sendSchemeForResult(fragment, url, requestCode, null);
    }

    /**
     * 清掉目标页之上的页面后打开 (CLEAR_TOP | NEW_TASK), 用于回首页, 回用户中心
     */
    public static void sendSchemeAndClearStack(Activity activity, String url) {
        Intent intent = buildIntent(activity, url, null);
        if (intent == null) {
            return;
        }
        // CLEAR_TOP finishes every page above an existing instance of the target in its task, so
        // no second copy is stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            QLog.e(e);
        }
    }

    private static void sendSchemeForResult(Fragment fragment, String url, int requestCode, Bundle bundle) {
        // getActivity is null before attach and after detach. The Activity also serves as the
        // context that buildIntent needs for the package manager.
        Context context = fragment.getActivity();
        if (context == null) {
            QLog.w("SchemeDispatcher: fragment not attached, dropped " + url);
            return;
        }
        Intent intent = buildIntent(context, url, bundle);
        if (intent == null) {
            return;
        }
        try {
            // Starting through the fragment routes the result to the fragment's own
            // onActivityResult.
            if (requestCode < 0) {
                fragment.startActivity(intent);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            QLog.e(e);
        }
    }

    /**
     * 建 ACTION_VIEW Intent, 选定目标 (见类说明); url 为空时返回 null
     */
    private static Intent buildIntent(Context context, String url, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(url)) {
            QLog.w("SchemeDispatcher: empty url");
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        Intent intent = viewIntent(uri, bundle);
        // First choice: the original URL, if an activity in this package resolves it. The intent
        // then already has the package pinned.
        if (restrictToOwnPackage(context, intent)) {
            return intent;
        }
        String target = unwrapWebUrl(uri);
        if (target != null) {
            Intent webIntent = viewIntent(Uri.parse(target), bundle);
            // The result is ignored on purpose. If no own page handles the unwrapped address, the
            // intent stays unpinned and any app, such as a browser, may take it.
            restrictToOwnPackage(context, webIntent);
            return webIntent;
        }
        // The URL is neither an own page nor a wrapper, so the unpinned intent is left to the
        // system and may fail at start.
        return intent;
    }

    private static Intent viewIntent(Uri uri, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 本应用有页面能处理时把 intent 限定到本应用并返回 true, 否则不改 intent
     */
    private static boolean restrictToOwnPackage(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // Pinning the package before resolveActivity limits resolution to this app's components.
        intent.setPackage(context.getPackageName());
        if (pm.resolveActivity(intent, 0) != null) {
            return true;
        }
        // Unpinning restores the intent so that a later start may reach other apps.
        intent.setPackage(null);
        return false;
    }

    /**
     * hy 链接的 url 参数. 调用方有的编码了网址, 有的把未编码的网址 (可能带自己的 query) 直接接在最后
     */
    private static String hyUrl(String query) {
        if (query == null) {
            return null;
        }
        int start = 0;
        // url may be the first parameter or follow an '&'. Either way start ends up at "url=", so
        // start + 4 is the first character of the value.
        if (!query.startsWith("url=")) {
            int at = query.indexOf("&url=");
            if (at < 0) {
                return null;
            }
            start = at + 1;
        }
        String raw = query.substring(start + 4);
        if (raw.contains("://")) {
            return raw;
        }
        int end = raw.indexOf('&');
        return Uri.decode(end < 0 ? raw : raw.substring(0, end));
    }

    /**
     * 网页包装链接里的真实网址; 不是包装链接或取不到时返回 null
     */
    private static String unwrapWebUrl(Uri uri) {
        try {
            // Opaque URIs such as mailto:x have no host, and getQueryParameter throws on them.
            if (uri.isOpaque()) {
                return null;
            }
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            String target = null;
            if ("hy".equalsIgnoreCase(host)) {
                target = hyUrl(uri.getEncodedQuery());
            } else if (host.toLowerCase().startsWith("browser.")) {
                String params = uri.getQueryParameter("params");
                if (!TextUtils.isEmpty(params)) {
                    JSONObject json = new JSONObject(params);
                    target = json.optString("url", null);
                    // a post link's query (postWebView) goes on with the address
                    String query = json.optString("query", "");
                    if (target != null && !query.isEmpty()) {
                        target += (target.contains("?") ? "&" : "?") + query;
                    }
                }
            }
            if (TextUtils.isEmpty(target)) {
                return null;
            }
            String scheme = Uri.parse(target).getScheme();
            // Only http or https results are kept, so a wrapper never unwraps to another custom
            // scheme.
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ? target : null;
        } catch (Exception e) {
            // Malformed params JSON ends up here and turns unwrapping off for that URL.
            QLog.e(e);
            return null;
        }
    }
}
