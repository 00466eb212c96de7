/*
 * Tracks moves between screens. When an activity is created it gets a page id, either restored
 * from saved state or the creation time in milliseconds, and a main-thread post attaches it to the
 * decor view. On resume, if the activity's simple name differs from the last one, a posted task
 * reads that id back. It reports the previous and new page name and id to NewUELog, then stores
 * the new values as current. Saving instance state copies the id into the Bundle, so a recreated
 * activity keeps its id. The other callbacks only log.
 */
package com.lantalio.tools.log;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lantalio.tools.ViewUtils;

@TargetApi(14)
public class MyActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = MyActivityLifecycleCallback.class.getSimpleName();
    protected Context context;

    protected static final String PAGE_ID = "_page_id_";
    /**
     * The view-tag key is generated once per class load and shared by all activities.
     */
    protected static final int KEY_PAGE_ID = ViewUtils.fakeGenId();

    protected Handler myHandler;
    protected NewUELog logger;
    /**
     * Compared by simple class name, so resuming the same activity, or another class with the same
     * simple name, reports nothing.
     */
    protected String currentActivityName;

    protected String currnetPageName;
    protected String currnetPageId;

    public MyActivityLifecycleCallback(Application context) {
        this.context = context;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        QLog.d(TAG, "onActivityCreated," + activity.getClass().getSimpleName());
        Long start = System.currentTimeMillis();
        final String pageId;
        if (savedInstanceState != null && savedInstanceState.containsKey(PAGE_ID)) {
            pageId = savedInstanceState.getString(PAGE_ID);
        } else {
            // For example, an activity created at 1700000000000 ms gets the page id
            // "1700000000000".
            pageId = String.valueOf(start);
        }
        if (myHandler == null) {
            myHandler = new Handler(Looper.getMainLooper());
        }
        // peekDecorView returns null until the decor view exists, so the lookup waits for a later
        // main-loop turn; if it is still null, no id is attached.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                View rootView = activity.getWindow().peekDecorView();
                QLog.d(TAG, activity.getClass().getName() + ", handler post run,rootView = " + rootView);
                if (rootView != null) {
                    rootView.setTag(KEY_PAGE_ID, pageId);
                }
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        QLog.d(TAG, "onActivityStarted," + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        final String activityName = activity.getClass().getSimpleName();
        QLog.d(TAG, "onActivityResumed," + activityName );

        // currentActivityName changes only inside the posted task when a root view exists, so a
        // resume that found no view is retried on the next resume.
        if (!activityName.equals(currentActivityName)) {
            final String pageName = NewUELog.getPageName(activity);
            if (logger == null) {
                logger = new NewUELog(context);
            }
            if (myHandler == null) {
                myHandler = new Handler(Looper.getMainLooper());
            }
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // handler转主线程调用
                    View rootView = activity.getWindow().peekDecorView();
                    if (rootView != null) {
                        final String pageId = (String) rootView.getTag(KEY_PAGE_ID);
                        // On the first report the current page name and id are still null; pageId
                        // is null if the create-time post found no view.
                        logger.logIntent(currnetPageName, pageName, currnetPageId, pageId);
                        currentActivityName = activityName;
                        currnetPageName = pageName;
                        currnetPageId = pageId;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        QLog.d(TAG, "onActivityPaused," + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        QLog.d(TAG, "onActivityStopped," + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        QLog.d(TAG, "onActivitySaveInstanceState," + activity.getClass().getSimpleName());
        if (outState != null) {
            if (activity.getWindow().peekDecorView() != null) {
                // A missing tag stores null under PAGE_ID, and onActivityCreated then restores
                // that null as the id.
                outState.putString(PAGE_ID, (String) activity.getWindow().peekDecorView().getTag(KEY_PAGE_ID));
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        QLog.d(TAG, "onActivityDestroyed," + activity.getClass().getSimpleName());
    }

}
