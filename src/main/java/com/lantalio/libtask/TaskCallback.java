/*
 * Lifecycle hooks for a task. AbsConductor calls start and request first, then one of result,
 * error or cancel, then end, always with isUI false.
 */
package com.lantalio.libtask;

/**
 * 任务各阶段的回调; isUI 表示是否在主线程回调
 */
public interface TaskCallback {

    void onMsgRequest(AbsConductor conductor, boolean isUI);

    void onMsgStart(AbsConductor conductor, boolean isUI);

    void onMsgProgress(AbsConductor conductor, boolean isUI);

    void onMsgResult(AbsConductor conductor, boolean isUI);

    void onMsgCacheHit(AbsConductor conductor, boolean isUI);

    void onMsgError(AbsConductor conductor, boolean isUI);

    void onMsgCancel(AbsConductor conductor, boolean isUI);

    void onMsgEnd(AbsConductor conductor, boolean isUI);
}
