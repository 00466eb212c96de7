/*
 * Writes one cookie into the process-wide WebView cookie store, first turning cookie acceptance on
 * so the write takes effect; the class cannot be created and offers only this static call.
 */
package com.lantalio.hy.util;

import android.webkit.CookieManager;

/**
 * 把客户端的登录 cookie 同步给 WebView
 */
public class HyWebSynCookieUtil {

    private HyWebSynCookieUtil() {
    }

    /**
     * Sets the cookie "name=value" for the domain in the shared WebView cookie store. An existing
     * cookie with the same name is replaced; the value is written as given, so "null" is stored
     * as that literal text.
     */
    public static void setCookie(String domain, String name, String value) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, name + "=" + value);
    }
}
