/*
 * Single shared instance that reads the proxy address from app storage each time it is asked, so a
 * change takes effect on the next request; null means connect directly.
 */
package com.lantalio.libtask;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * 网关代理设置: 存有代理地址时请求经代理发送, 否则直连
 */
public class ProxyConfig {

    private static final ProxyConfig INSTANCE = new ProxyConfig();

    public static ProxyConfig getInstance() {
        return INSTANCE;
    }

    public String getProxyUrl() {
        return Storage.newStorage(QApplication.getContext(), "qunar_proxy").getString("proxy_url", null);
    }
}
