// Stand-in for the PayEco payment plugin (a vendor jar no registry serves). The plugin is not part
// of this app, so every payment handed to it fails at once: the callback gets no result and the
// plugin's error, and the order stays unpaid.
package com.payeco.android.plugin;

import android.app.Activity;

import java.util.Map;

public class PayecoPluginPayIn {

    /** Error code for "plugin not available". */
    private static final String ERR_CODE_NO_PLUGIN = "E001";

    public static void doPay(Activity activity, Map<String, Object> data, PayecoPluginPayCallBack callBack) {
        callBack.callBack("", ERR_CODE_NO_PLUGIN, "支付插件不可用，支付失败");
    }
}
