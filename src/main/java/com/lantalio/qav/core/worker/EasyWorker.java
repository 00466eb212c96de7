package com.lantalio.qav.core.worker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.lantalio.qav.core.cb.IViewBinder;
import com.lantalio.qav.logger.Timber;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 简单的 Worker: Activity 绑定时遍历它的 View 树, 把每个 View 现有的点击/长按监听器和
 * AdapterView 的 item 监听器交给 IViewBinder 包装, 再把包装后的监听器设置回去.
 * <p>
 * 遍历在 QAV 工作线程上进行, 对 View 的修改切回主线程执行.
 */
public class EasyWorker implements IWatchWork {

    private static final int TYPE_CLICK = 0;
    private static final int TYPE_LONG_CLICK = 1;
    private static final int TYPE_ITEM_CLICK = 2;
    private static final int TYPE_ITEM_LONG_CLICK = 3;
    private static final int TYPE_ITEM_SELECTED = 4;

    /**
     * View.mListenerInfo 及 ListenerInfo 中的两个监听器字段, 第一次使用时反射获取
     */
    private static Field sListenerInfoField;
    private static Field sOnClickField;
    private static Field sOnLongClickField;
    private static boolean sReflectPrepared;

    private final Handler mWorkHandler;
    private final Handler mMainHandler;
    private final IViewBinder mBinder;

    /**
     * 每个 Activity 的任务标记, 销毁时用它撤销还没执行的任务
     */
    private final Map<Activity, Object> mTokens = new WeakHashMap<Activity, Object>();

    /**
     * @param workHandler QAV 工作线程的 Handler, 为 null 时全部在主线程执行
     * @param binder      监听器注入回调
     */
    public EasyWorker(Handler workHandler, IViewBinder binder) {
        mWorkHandler = workHandler;
        mBinder = binder;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBind(final WeakReference<Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || mBinder == null) {
            return;
        }
        final Object token = tokenOf(activity);
        Runnable scan = new Runnable() {
            @Override
            public void run() {
                scan(activityRef, token);
            }
        };
        // A dead or missing work looper does not stop the binding; the scan then runs on the main
        // thread.
        if (mWorkHandler == null || !send(mWorkHandler, scan, token)) {
            send(mMainHandler, scan, token);
        }
    }

    @Override
    public void onDestroy(WeakReference<Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        Object token;
        synchronized (mTokens) {
            token = mTokens.remove(activity);
        }
        if (token != null) {
            // Pending scans and pending view changes hold the views, so they are dropped here.
            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacksAndMessages(token);
            }
            mMainHandler.removeCallbacksAndMessages(token);
        }
    }

    private Object tokenOf(Activity activity) {
        synchronized (mTokens) {
            Object token = mTokens.get(activity);
            if (token == null) {
                token = new Object();
                mTokens.put(activity, token);
            }
            return token;
        }
    }

    private static boolean send(Handler handler, Runnable task, Object token) {
        Message msg = Message.obtain(handler, task);
        msg.obj = token;
        return handler.sendMessage(msg);
    }

    /**
     * 遍历 View 树, 收集需要替换的监听器, 然后切到主线程替换
     */
    private void scan(WeakReference<Activity> activityRef, Object token) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window == null ? null : window.peekDecorView();
        if (decor == null) {
            return;
        }
        final List<Binding> bindings = new ArrayList<Binding>();
        ArrayDeque<View> stack = new ArrayDeque<View>();
        stack.push(decor);
        while (!stack.isEmpty()) {
            View view = stack.pop();
            try {
                collect(view, bindings);
            } catch (Throwable e) {
                Timber.e("inject %s failure", view.getClass().getName(), e);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // The tree may change on the main thread meanwhile, so a missing child is skipped.
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    if (child != null) {
                        stack.push(child);
                    }
                }
            }
        }
        Timber.d("activity(%s) found %d listeners to inject", activity.getClass().getSimpleName(), bindings.size());
        if (bindings.isEmpty()) {
            return;
        }
        send(mMainHandler, new Runnable() {
            @Override
            public void run() {
                for (Binding binding : bindings) {
                    try {
                        binding.apply();
                    } catch (Throwable e) {
                        Timber.e("apply %s failure", binding.view.getClass().getName(), e);
                    }
                }
            }
        }, token);
    }

    private void collect(View view, List<Binding> bindings) {
        if (view instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            AdapterView.OnItemClickListener itemClick = adapterView.getOnItemClickListener();
            if (itemClick != null) {
                add(bindings, view, TYPE_ITEM_CLICK, itemClick, mBinder.injectOnItemClickListener(adapterView, itemClick));
            }
            AdapterView.OnItemLongClickListener itemLongClick = adapterView.getOnItemLongClickListener();
            if (itemLongClick != null) {
                add(bindings, view, TYPE_ITEM_LONG_CLICK, itemLongClick,
                        mBinder.injectOnItemLongClickListener(adapterView, itemLongClick));
            }
            AdapterView.OnItemSelectedListener itemSelected = adapterView.getOnItemSelectedListener();
            if (itemSelected != null) {
                add(bindings, view, TYPE_ITEM_SELECTED, itemSelected,
                        mBinder.injectOnItemSelectedListener(adapterView, itemSelected));
            }
        } else {
            // AdapterView.setOnClickListener throws, so click listeners are only handled on other
            // views.
            Object click = readListener(view, TYPE_CLICK);
            if (click instanceof View.OnClickListener) {
                add(bindings, view, TYPE_CLICK, click, mBinder.injectOnClick(view, (View.OnClickListener) click));
            }
        }
        Object longClick = readListener(view, TYPE_LONG_CLICK);
        if (longClick instanceof View.OnLongClickListener) {
            add(bindings, view, TYPE_LONG_CLICK, longClick,
                    mBinder.injectOnLongClickListener(view, (View.OnLongClickListener) longClick));
        }
    }

    /**
     * 只有 binder 返回了另一个监听器时才需要替换; 返回原对象 (已包装过) 或 null 时保持不变
     */
    private static void add(List<Binding> bindings, View view, int type, Object original, Object wrapped) {
        if (wrapped != null && wrapped != original) {
            bindings.add(new Binding(view, type, original, wrapped));
        }
    }

    /**
     * 读取 View 当前的点击或长按监听器; 读不到时返回 null
     */
    private static Object readListener(View view, int type) {
        if (!prepareReflection()) {
            return null;
        }
        try {
            Object info = sListenerInfoField.get(view);
            if (info == null) {
                return null;
            }
            return (type == TYPE_CLICK ? sOnClickField : sOnLongClickField).get(info);
        } catch (Throwable e) {
            return null;
        }
    }

    private static synchronized boolean prepareReflection() {
        if (!sReflectPrepared) {
            sReflectPrepared = true;
            try {
                Field info = View.class.getDeclaredField("mListenerInfo");
                info.setAccessible(true);
                Class<?> infoClass = info.getType();
                Field click = infoClass.getDeclaredField("mOnClickListener");
                click.setAccessible(true);
                Field longClick = infoClass.getDeclaredField("mOnLongClickListener");
                longClick.setAccessible(true);
                sOnClickField = click;
                sOnLongClickField = longClick;
                sListenerInfoField = info;
            } catch (Throwable e) {
                Timber.e("View.mListenerInfo is not accessible", e);
            }
        }
        return sListenerInfoField != null;
    }

    /**
     * 一个待替换的监听器
     */
    private static final class Binding {
        final View view;
        final int type;
        final Object original;
        final Object wrapped;

        Binding(View view, int type, Object original, Object wrapped) {
            this.view = view;
            this.type = type;
            this.original = original;
            this.wrapped = wrapped;
        }

        /**
         * 在主线程执行; 监听器在此期间被换掉了的话不再替换
         */
        void apply() {
            if (current() != original) {
                return;
            }
            switch (type) {
                case TYPE_CLICK: {
                    // Setting a click listener makes the view clickable, so the old state is put
                    // back.
                    boolean clickable = view.isClickable();
                    view.setOnClickListener((View.OnClickListener) wrapped);
                    view.setClickable(clickable);
                    break;
                }
                case TYPE_LONG_CLICK: {
                    boolean longClickable = view.isLongClickable();
                    view.setOnLongClickListener((View.OnLongClickListener) wrapped);
                    view.setLongClickable(longClickable);
                    break;
                }
                case TYPE_ITEM_CLICK:
                    ((AdapterView<?>) view).setOnItemClickListener((AdapterView.OnItemClickListener) wrapped);
                    break;
                case TYPE_ITEM_LONG_CLICK: {
                    boolean longClickable = view.isLongClickable();
                    ((AdapterView<?>) view).setOnItemLongClickListener((AdapterView.OnItemLongClickListener) wrapped);
                    view.setLongClickable(longClickable);
                    break;
                }
                case TYPE_ITEM_SELECTED:
                    ((AdapterView<?>) view).setOnItemSelectedListener((AdapterView.OnItemSelectedListener) wrapped);
                    break;
                default:
                    break;
            }
        }

        private Object current() {
            switch (type) {
                case TYPE_CLICK:
                case TYPE_LONG_CLICK:
                    return readListener(view, type);
                case TYPE_ITEM_CLICK:
                    return ((AdapterView<?>) view).getOnItemClickListener();
                case TYPE_ITEM_LONG_CLICK:
                    return ((AdapterView<?>) view).getOnItemLongClickListener();
                case TYPE_ITEM_SELECTED:
                    return ((AdapterView<?>) view).getOnItemSelectedListener();
                default:
                    return null;
            }
        }
    }
}
