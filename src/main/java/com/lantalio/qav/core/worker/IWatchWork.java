package com.lantalio.qav.core.worker;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * QAV 的工作者, 由 WatchMan 在 Activity 的生命周期中调用
 */
public interface IWatchWork {

    /**
     * Activity 恢复(resume)时调用, 可能对同一个 Activity 调用多次
     */
    void onBind(WeakReference<Activity> activity);

    /**
     * Activity 销毁时调用, 用于释放对该 Activity 的引用
     */
    void onDestroy(WeakReference<Activity> activity);
}
