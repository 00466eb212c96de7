package com.lantalio.tools.log;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.storage.Storage;

/**
 * 新版用户行为日志. 每个事件一行 JSON, 追加到 Storage "nqunar_ue" 的 "ue" 中, 条数记在 "cc";
 * 攒够一批后由网络层 pop 出来上传.
 */
public class NewUELog {

    private static final String STORAGE_NAME = "nqunar_ue";
    private static final String KEY_COUNT = "cc";
    private static final String KEY_TEXT = "ue";

    /**
     * 缓存的最多条数; 一直没有上传时丢弃最早的记录
     */
    private static final int MAX_COUNT = 200;

    private static final int MAX_TEXT_LENGTH = 32;

    private static final Object LOCK = new Object();

    /**
     * 最近一次进入的页面, 由 logIntent 更新
     */
    private static volatile String sPageName;
    private static volatile String sPageId;

    private final Storage storage;

    public NewUELog(Context context) {
        Context ctx = context != null ? context : QLog.GlobalContext.getAppContext();
        storage = ctx == null ? null : Storage.newStorage(ctx, STORAGE_NAME);
    }

    /**
     * 记录一次控件事件
     *
     * @param value  事件的值, 例如列表的位置
     * @param action 事件名, 例如 onClick
     * @param view   发生事件的 View, 可为 null
     */
    public void log(String value, String action, View view) {
        JSONObject line = new JSONObject(true);
        line.put("t", System.currentTimeMillis());
        line.put("a", action);
        line.put("v", value);
        Activity activity = view == null ? null : findActivity(view.getContext());
        if (activity != null) {
            line.put("p", getPageName(activity));
            line.put("pid", pageIdOf(activity));
        } else {
            line.put("p", sPageName);
            line.put("pid", sPageId);
        }
        if (view != null) {
            line.put("id", idName(view));
            line.put("c", view.getClass().getSimpleName());
            String text = textOf(view);
            if (text != null) {
                line.put("x", text);
            }
        }
        append(line.toJSONString());
    }

    /**
     * 记录一次页面跳转, 并把目标页面记为当前页面
     */
    public void logIntent(String fromPage, String toPage, String fromPageId, String toPageId) {
        sPageName = toPage;
        sPageId = toPageId;
        JSONObject line = new JSONObject(true);
        line.put("t", System.currentTimeMillis());
        line.put("a", "intent");
        line.put("from", fromPage);
        line.put("to", toPage);
        line.put("fromId", fromPageId);
        line.put("toId", toPageId);
        append(line.toJSONString());
    }

    /**
     * 当前缓存的事件条数
     */
    public int getCount() {
        return storage == null ? 0 : storage.getInt(KEY_COUNT, 0);
    }

    /**
     * 取出缓存的全部日志 (每行一条) 并清空缓存
     */
    public String pop() {
        if (storage == null) {
            return "";
        }
        synchronized (LOCK) {
            String text = storage.getString(KEY_TEXT, "");
            storage.putString(KEY_TEXT, "");
            storage.putInt(KEY_COUNT, 0);
            return text == null ? "" : text;
        }
    }

    /**
     * 请求标识: 最近进入页面的 page id, 还没有页面时为 null
     */
    public static String getRequestId() {
        return sPageId;
    }

    /**
     * 日志中使用的页面名: Activity 的简单类名
     */
    public static String getPageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    private void append(String line) {
        append(storage, MAX_COUNT, line);
    }

    /** Adds a line to a UE log buffer (this one's or UELog's), keeping at most maxCount lines. */
    static void append(Storage storage, int maxCount, String line) {
        if (storage == null) {
            return;
        }
        synchronized (LOCK) {
            int count = storage.getInt(KEY_COUNT, 0);
            String text = storage.getString(KEY_TEXT, "");
            if (text == null) {
                text = "";
            }
            // Without uploads the buffer would grow for ever, so the oldest lines are dropped.
            while (count >= maxCount) {
                int end = text.indexOf('\n');
                text = end < 0 ? "" : text.substring(end + 1);
                count = end < 0 ? 0 : count - 1;
            }
            storage.putString(KEY_TEXT, text + line + '\n');
            storage.putInt(KEY_COUNT, count + 1);
        }
    }

    private static String pageIdOf(Activity activity) {
        try {
            View decor = activity.getWindow() == null ? null : activity.getWindow().peekDecorView();
            Object id = decor == null ? null : decor.getTag(MyActivityLifecycleCallback.KEY_PAGE_ID);
            if (id instanceof String) {
                return (String) id;
            }
        } catch (Exception ignore) {
        }
        return getPageName(activity).equals(sPageName) ? sPageId : null;
    }

    private static Activity findActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == ctx) {
                break;
            }
            ctx = base;
        }
        return null;
    }

    /** view 的 id 资源名, 没有时为 id 数字; UELog 也用 */
    static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(id);
        }
    }

    /** view 上显示的文字 (截短), 没有时为 null; UELog 也用 */
    static String textOf(View view) {
        CharSequence text = null;
        if (view instanceof TextView && !view.onCheckIsTextEditor()) {
            text = ((TextView) view).getText();
        }
        if (text == null || text.length() == 0) {
            text = view.getContentDescription();
        }
        if (text == null || text.length() == 0) {
            return null;
        }
        String s = text.toString().trim();
        return s.length() > MAX_TEXT_LENGTH ? s.substring(0, MAX_TEXT_LENGTH) : s;
    }
}
