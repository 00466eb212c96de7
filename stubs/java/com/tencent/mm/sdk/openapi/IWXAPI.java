// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk), with only the members the cashier
// calls. No WeChat app can be reached from this app, so the API reports no supported version and
// refuses every request: a WeChat payment never starts and never reports paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers this app with WeChat under its app id; false when WeChat is not there. */
    boolean registerApp(String appId);

    /** The API level of the installed WeChat app; 0 when none is installed. */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);
}
