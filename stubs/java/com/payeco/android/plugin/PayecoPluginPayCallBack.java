// Stand-in for the PayEco payment plugin's callback (see PayecoPluginPayIn.java).
package com.payeco.android.plugin;

public interface PayecoPluginPayCallBack {

    /** result: the plugin's JSON reply (empty on failure); errCode/errMsg: why it failed. */
    void callBack(String result, String errCode, String errMsg);
}
