/*
 * Callbacks a request reports to, one method per stage. Each gets the NetworkParam of the request
 * concerned, so one listener can tell several requests apart by key.
 */
package com.lantalio.patch.task;

/**
 * 网络请求各阶段的回调, 在主线程调用
 */
public interface NetworkListener {

    void onMsgSearchComplete(NetworkParam networkParam);

    void onNetStart(NetworkParam networkParam);

    void onNetEnd(NetworkParam networkParam);

    void onNetError(NetworkParam networkParam);

    void onNetCancel(NetworkParam networkParam);

    void onCacheHit(NetworkParam networkParam);
}
