/*
 * Records user-interface events as one compact JSON object per line. Each line is handed, with the
 * MAX_COUNT cap, to NewUELog.append together with the Storage named by STORAGE_NAME. View events
 * carry the view's id name, class, text, and any resource name previously stored by setUELogtoTag
 * under KEY_UE_TAG.
 */
package com.lantalio.tools.log;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ViewUtils;

/**
 * 旧版用户行为日志. 每个事件一行 JSON, 追加到 Storage "qunar_ue" 的 "ue" 中, 条数记在 "cc"
 */
public class UELog {

    private static final String STORAGE_NAME = "qunar_ue";

    /**
     * 缓存的最多条数, 超出时丢弃最早的记录
     */
    private static final int MAX_COUNT = 100;


    /**
     * setUELogtoTag 在 View 上保存资源名用的 tag key
     */
    private static final int KEY_UE_TAG = ViewUtils.fakeGenId();

    private final Storage storage;

    /**
     * Falls back to the global application Context. When both are null, storage stays null, and
     * that null is what append passes on.
     */
    public UELog(Context context) {
        Context ctx = context != null ? context : QLog.GlobalContext.getAppContext();
        storage = ctx == null ? null : Storage.newStorage(ctx, STORAGE_NAME);
    }

    /**
     * 当前时间, 以秒为单位的 Unix 时间戳
     */
    public static String getSecond() {
        // Integer division truncates, so 1234567 ms becomes "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 记录一次事件
     *
     * @param second 事件时间, 一般取 getSecond()
     * @param page   页面名
     * @param event  事件名
     * @param view   发生事件的 View, 可为 null
     */
    public void log(String second, String page, String event, View view) {
        // The true argument keeps keys in insertion order, so every line starts with s, p, e.
        JSONObject line = new JSONObject(true);
        line.put("s", second);
        line.put("p", page);
        line.put("e", event);
        if (view != null) {
            line.put("id", NewUELog.idName(view));
            line.put("c", view.getClass().getSimpleName());
            Object tag = view.getTag(KEY_UE_TAG);
            if (tag != null) {
                line.put("r", tag);
            }
            String text = NewUELog.textOf(view);
            if (text != null) {
                line.put("x", text);
            }
        }
        append(line.toJSONString());
    }

    /**
     * 记录一次不针对具体 View 的事件
     */
    public void log(String tag, String event) {
        // The tag becomes the page field p, and the current second becomes the time.
        log(getSecond(), tag, event, null);
    }

    /**
     * 记录一次页面跳转
     */
    public void logIntent(String fromPage, String toPage) {
        // Page switches use from and to instead of p, with e fixed to intent.
        JSONObject line = new JSONObject(true);
        line.put("s", getSecond());
        line.put("e", "intent");
        line.put("from", fromPage);
        line.put("to", toPage);
        append(line.toJSONString());
    }

    /**
     * 把资源名存到 View 的 tag 上, 之后这个 View 的事件会带上它 (例如 Tab 图标没有文字)
     */
    public void setUELogtoTag(View view, int resId) {
        if (view == null) {
            return;
        }
        String name;
        // A missing or invalid id falls back to the number itself as text. NotFoundException is
        // itself a RuntimeException, so the second catch treats any other runtime failure the same
        // way.
        try {
            name = view.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            name = String.valueOf(resId);
        } catch (RuntimeException e) {
            name = String.valueOf(resId);
        }
        view.setTag(KEY_UE_TAG, name);
    }

    private void append(String line) {
        NewUELog.append(storage, MAX_COUNT, line);
    }
}
