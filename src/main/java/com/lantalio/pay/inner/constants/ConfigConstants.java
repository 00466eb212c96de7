/*
 * Reads the pay server root from GlobalEnv on every call instead of caching it, so a runtime
 * change applies to the next request.
 */
package com.lantalio.pay.inner.constants;

import com.lantalio.atomenv.GlobalEnv;

/**
 * 支付服务器地址等配置
 */
public class ConfigConstants {

    /**
     * 支付服务器根地址（开发环境可由 DevelopSetting.setPayUrl 修改）
     */
    public static String getPayUrl() {
        return GlobalEnv.getInstance().getPayUrl();
    }
}
