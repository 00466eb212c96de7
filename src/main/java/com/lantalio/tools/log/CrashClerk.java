package com.lantalio.tools.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.lantalio.storage.Storage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Crash 收集员: 把未捕获异常连同设备信息存到 Storage "qunar_crash", 等待上传成功后删除
 */
public class CrashClerk {

    private static final String STORAGE_NAME = "qunar_crash";

    /**
     * 保存全部 crash key 的索引, 每行一个, 按时间先后排列
     */
    private static final String KEY_INDEX = "crash_keys";

    /**
     * 最多保留的 crash 数, 超出时删除最早的
     */
    private static final int MAX_CRASHES = 10;

    private static final Object LOCK = new Object();

    private final Context context;
    private final Storage storage;

    public CrashClerk(Context context) {
        Context ctx = context != null ? context : QLog.GlobalContext.getAppContext();
        Context app = ctx == null ? null : ctx.getApplicationContext();
        this.context = app != null ? app : ctx;
        this.storage = this.context == null ? null : Storage.newStorage(this.context, STORAGE_NAME);
    }

    /**
     * 保存一次 crash
     *
     * @param ex      异常
     * @param message 附加信息, 可为 null
     */
    public void crash(Throwable ex, String message) {
        if (storage == null) {
            return;
        }
        Date now = new Date();
        StringBuilder builder = new StringBuilder();
        appendHeader(builder, now);
        if (message != null && message.length() > 0) {
            builder.append("message:").append(message).append('\n');
        }
        builder.append(Log.getStackTraceString(ex));

        synchronized (LOCK) {
            List<String> keys = readIndex();
            String base = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now);
            String key = base;
            for (int i = 1; keys.contains(key); i++) {
                key = base + "_" + i;
            }
            // The text is written before the index, so the index never names a missing entry.
            storage.putString(key, builder.toString());
            keys.add(key);
            while (keys.size() > MAX_CRASHES) {
                storage.remove(keys.remove(0));
            }
            writeIndex(keys);
        }
    }

    /**
     * 所有保存着的 crash, key 到 crash 文本, 按时间先后; 没有时为空 Map
     */
    public Map<String, String> getCrashes() {
        Map<String, String> crashes = new LinkedHashMap<String, String>();
        if (storage == null) {
            return crashes;
        }
        synchronized (LOCK) {
            for (String key : readIndex()) {
                String text = storage.getString(key, null);
                if (text != null) {
                    crashes.put(key, text);
                }
            }
        }
        return crashes;
    }

    /**
     * 删除一条 crash (一般在上传成功后)
     */
    public void removeCrash(String key) {
        if (storage == null || key == null) {
            return;
        }
        synchronized (LOCK) {
            storage.remove(key);
            List<String> keys = readIndex();
            if (keys.remove(key)) {
                writeIndex(keys);
            }
        }
    }

    private void appendHeader(StringBuilder builder, Date now) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            builder.append(info.packageName).append('-').append(info.versionCode)
                    .append('-').append(info.versionName).append('\n');
        } catch (Exception ignore) {
            // The crash is still stored without the version line.
        }
        builder.append("time:")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)).append('\n');
        builder.append("brand=").append(Build.BRAND).append('\n');
        builder.append("model=").append(Build.MODEL).append('\n');
        builder.append("release=").append(Build.VERSION.RELEASE).append('\n');
        builder.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
    }

    private List<String> readIndex() {
        List<String> keys = new ArrayList<String>();
        String index = storage.getString(KEY_INDEX, "");
        if (index != null) {
            for (String key : index.split("\n")) {
                if (key.length() > 0 && !keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    private void writeIndex(List<String> keys) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append('\n');
        }
        storage.putString(KEY_INDEX, builder.toString());
    }
}
