/*
 * Lifecycle listener registered on the Application. It forwards each resumed Activity to an
 * EasyWorker via onBind and each destroyed Activity via onDestroy, each wrapped in a WeakReference
 * and timed. The other callbacks do nothing. The worker is built from the work handler and view
 * binder passed to the constructor.
 */
package com.lantalio.qav.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.lantalio.qav.core.cb.IViewBinder;
import com.lantalio.qav.core.worker.EasyWorker;
import com.lantalio.qav.core.worker.IWatchWork;
import com.lantalio.qav.logger.Timber;

import java.lang.ref.WeakReference;

/**
 * QAV的监控入口，通过监听Activity的生命周期，把Activity交给QAV的Worker处理
 */
@TargetApi(14)
public class WatchMan implements Application.ActivityLifecycleCallbacks{

    /**
     * QAV中WatchWorker的引用
     */
    public IWatchWork mWork;
    public Handler mWorkHandler;

    public WatchMan(Handler workHandler, IViewBinder viewBinder){
        mWork = new EasyWorker(workHandler, viewBinder);
        mWorkHandler = workHandler;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        /*BlankMethod*/
    }

    @Override
    public void onActivityStarted(Activity activity) {
        /*BlankMethod*/
    }

    /**
     * Activity恢复时绑定到Worker
     * @param activity 当前Activity的实例
     */
    @Override
    public void onActivityResumed(Activity activity) {
        long s = System.currentTimeMillis();
        // A WeakReference lets the Activity be collected even if the worker keeps this reference.
        WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        mWork.onBind(activityWeakReference);
        // Measures only the synchronous onBind call on the callback's thread, not any work it
        // posts to the handler.
        Timber.d("activity(%s) onBind waste %d ms ", activity.getClass().getSimpleName(),
                System.currentTimeMillis() - s);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        /*BlankMethod*/
    }

    @Override
    public void onActivityStopped(Activity activity) {
        /*BlankMethod*/
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        /*BlankMethod*/
    }

    /**
     * Activity销毁时通知Worker
     * @param activity 当前Activity的实例
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        long s = System.currentTimeMillis();
        // A new reference is made here, so it is a different object from the one passed on resume.
        WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        mWork.onDestroy(activityWeakReference);
        Timber.d("activity(%s) onDestroy waste %d ms ", activity.getClass().getSimpleName(),
                System.currentTimeMillis() - s);
    }
}
