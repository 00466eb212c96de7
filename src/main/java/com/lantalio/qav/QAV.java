/*
 * Process-wide entry point that owns a background HandlerThread with its Handler and hooks a
 * WatchMan into Activity lifecycle callbacks. Callers get the single instance from make, call
 * setViewBinder so the WatchMan exists, then call startTrace to plant a logger and register the
 * callbacks. destroy quits the worker thread.
 */
package com.lantalio.qav;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lantalio.qav.core.WatchMan;
import com.lantalio.qav.core.cb.IViewBinder;
import com.lantalio.qav.logger.Timber;

/**
 * QAV 的主类. 用于实例化和基础初始化QAV的能力
 *
 */
public class QAV {

    /**
     * Android Context
     */
    private Context mContext;

    /**
     * 用于QAV的工作线程
     */
    private HandlerThread mWorkLooper;

    /**
     * 用于QAV工作线程Handler
     */
    private Handler mWorkHandler;

    /**
     * 当前QAV的单例
     */
    private static QAV INSTANCE = null;
    /**
     * Null until setViewBinder builds it from the work handler and binder.
     */
    private WatchMan mWatchMan;
    private IViewBinder mViewBinder;

    /**
     * 构造QAV
     * @param context 宿主Application
     */
    private QAV(Context context) {
        mContext = context;
        mWorkLooper = new HandlerThread("QAV");
        // The thread is started first so getLooper has a looper to hand to the handler.
        mWorkLooper.start();

        mWorkHandler = new InnerHandler(mWorkLooper.getLooper());
    }

    /**
     * QAV Maker 用于构造QAV实例对象, 单例调用, 禁止其他渠道构造QAV实例
     * @param context 宿主Application context
     * @return 全局唯一的QAV实例对象
     */
    public static QAV make(Context context) {
        // Only the first call's context is kept; later calls return that instance and ignore their
        // argument.
        if (INSTANCE == null) {
            synchronized (QAV.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QAV(context);
                }
            }
        }
        return INSTANCE;
    }

    public QAV setViewBinder(IViewBinder viewBinder){
        mViewBinder = viewBinder;
        // Each call makes a new WatchMan; one already registered by startTrace stays registered.
        mWatchMan = new WatchMan(mWorkHandler, viewBinder);
        return this;
    }

    public void startTrace() {
       startTrace(null);
    }

    /**
     * 启动QAV的监控能力, 禁止多次调用本方法
     *
     * QAV启动后, 将会对App内的所有Activity生效
     *
     * @param tree 可定制化的日志实现类, 为null时不输出日志
     */
    public void startTrace(Timber.Tree tree) {

        // A null tree is replaced by one whose log discards everything, so later Timber calls
        // output nothing.
        Timber.plant(tree == null ? new Timber.Tree() { // 安装日志实现类
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                /*BlankMethod*/
            }
        } : tree);


        // registerActivityLifecycleCallbacks exists only from API 14, so older devices skip
        // registration and just log.
        if (!versionCheck()) {
            Timber.e("QAV is not support this device which version less than Honeycomb");
        }else{
            try {
                Application application = (Application) mContext.getApplicationContext();
                application.registerActivityLifecycleCallbacks(mWatchMan);

                Timber.d("QAV startTrace success!");
            } catch (Throwable e) {
                // Any failure, such as an application context that is not an Application, is
                // logged instead of thrown.
                Timber.e("startTrace failure", e);
            }
        }
    }

    /**
     * 对QAV的释放操作, 将会释放掉QAV中的工作线程
     *
     * 本方法一般在引用的进程即将销毁时调用
     */
    public void destroy() {
        if (mWorkLooper != null) {
            // quit drops messages still queued on the worker thread; INSTANCE still points at this
            // object afterwards.
            mWorkLooper.quit();
        }
    }

    /**
     * 版本控制, 禁止在4.0以下版本使用该库
     * @return 支持返回true
     */
    private boolean versionCheck(){
       return Build.VERSION.SDK_INT >= 14;
    }

    private static class InnerHandler extends Handler{

        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Times each message handled on the worker thread and logs the elapsed milliseconds.
            long s = System.currentTimeMillis();
            super.dispatchMessage(msg);
            Timber.d("handle message waste %d ms", System.currentTimeMillis() - s);
        }
    }

}
