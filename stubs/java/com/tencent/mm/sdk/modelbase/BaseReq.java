// Stand-in for the WeChat SDK's base request type (see openapi/IWXAPI.java).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, unlike the SDK's base request, which carries transaction and checkArgs.
 */
public abstract class BaseReq {
}
