/*
 * Installs a single process-wide handler for uncaught exceptions, keeping whichever handler was
 * there before. On a crash it gathers text from registered callbacks, wraps the exception with
 * that text, saves it through CrashClerk and then passes it to the previous handler. Saved crashes
 * are sent later as JSON requests to the hotdog URL, either right after init when autoUpload is
 * set or when uploadCrashLog is called. A saved entry is removed only after its request reports a
 * result. init must run before the other methods, since it sets crashClerk and defaultHandler.
 */
package com.lantalio.crash;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.CrashClerk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 封装CrashHandler，作为单例使用
 * 截获未捕获异常作自我保存
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String ANDROIDERROR = "p_androiderror";
    public static final String COMMON_ERRORLOG = "common_errorlog";
    private Context app;
    /**
     * isInit makes only the first init call take effect; later calls with different arguments are
     * ignored. APP_DEBUG blocks uploads.
     */
    private boolean isInit = false,//状态现实是否已经初始化
            APP_DEBUG = false;
    /**
     * Saved before this handler replaces it, so every crash is still forwarded to it after local
     * storage.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler INSTANCE = null;

    /**
     * Read from GlobalEnv when the singleton is built; the four-argument init overwrites it.
     */
    private String hotdogUrl = GlobalEnv.getInstance().getHotDogUrl();

    private CrashClerk crashClerk;

    private List<CrashCallback> callbacks = new ArrayList<CrashCallback>();

    /**
     * 懒人单例模式实现
     */
    private CrashHandler() {
    }

    /**
     * Creates the instance on the first call; the synchronized method keeps concurrent first calls
     * from making two instances.
     */
    public static synchronized CrashHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashHandler.class) {
                INSTANCE = new CrashHandler();
            }
        }
        return INSTANCE;
    }

    public void init(Context app, String hotdogurl, boolean isDebug) {

        // Set even when already initialized, so this can change the upload URL after the handler
        // is installed.
        this.hotdogUrl = hotdogurl;
        init(app, isDebug);
    }

    /**
     * 初始化注册全局错误捕捉器，app启动实启动
     *
     * @param app
     */
    public void init(Context app, boolean isDebug) {
        init(app, isDebug, true);
    }

    public void init(Context app, boolean isDebug, boolean autoUpload) {
        if (!this.isInit) {
            this.app = app;
            this.APP_DEBUG = isDebug;

            crashClerk = new CrashClerk(app);//构造搜集员
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();//取设置前的系统处理源
            // Registers the singleton itself, so crashes on any thread reach uncaughtException.
            Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
            this.isInit = true;

            // Uploads crashes left in local storage by earlier runs.
            if (autoUpload){
                uploadCrashLog();
            }
        }
    }

    /**
     * Duplicates, judged by equals, are skipped; callbacks run in the order they were registered.
     */
    public void registCallback(CrashCallback callback) {
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    /**
     * 覆写的捕捉器方法
     * 核心工作：1、存储异常信息；2、交给原处理器
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 汇总回调附加信息
        StringBuilder sb = new StringBuilder();
        if (!callbacks.isEmpty()) {
            for (CrashCallback callback : callbacks) {
                sb.append(callback.onExceptionOccur(ex)).append('\n');
            }
        }
        // Each callback adds at least a newline, so any registered callback triggers wrapping; two
        // callbacks returning "a" and "b" give the message "a\nb\n".
        if (sb.length() > 0) {
            ex = new ExpException(sb.toString(), ex);
        }

        // 本地异常记录
        crashClerk.crash(ex, null);//本地存储

        // Called after saving, so the record is on disk before the previous handler runs, which
        // may end the process.
        defaultHandler.uncaughtException(thread, ex);// 交给系统处理
    }


    /**
     * 上传crash日志至服务器
     */
    public void uploadCrashLog() {

        // Nothing is sent in debug mode or before init.
        if (!APP_DEBUG && crashClerk != null) {
            // 联网上传日志
            Map<String, String> crashes = crashClerk.getCrashes();
            if (crashes != null) {
                for (Iterator<Map.Entry<String, String>> it = crashes
                        .entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    ExceptionLogParam param = new ExceptionLogParam();
                    // Each newline becomes a backslash followed by n, keeping the log on one line.
                    param.error = entry.getValue().replaceAll("\n", "\\\\n");


                    // Integer division: 7167 chars gives 6 and is sent, 7168 gives 7 and is
                    // skipped; skipped entries stay stored.
                    if (param.error.length() / 1024 <= 6) {//限制上传日志大小
                        param.setFileName(entry.getKey());
                        doRequest(entry.getKey(), param);
                    }
                }
            }
        }
    }

    /**
     * The key goes into the callback so that only this entry is removed on success.
     */
    private void doRequest(String key, Object paramsObj) {
        HotdogConductor dog = new HotdogConductor(new CrashTaskCallback(app, key));
        dog.setParams(hotdogUrl, ANDROIDERROR, JSON.toJSONString(paramsObj));
        ChiefGuard.getInstance().addTask(app, dog, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }

    public class CrashTaskCallback implements TaskCallback {
        private Context mCtx;
        private String key;

        public CrashTaskCallback(Context ctx, String key) {
            this.mCtx = ctx;
            this.key = key;
        }

        @Override
        public void onMsgRequest(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgStart(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgProgress(AbsConductor conductor, boolean isCache) {
        }

        /**
         * Only a result removes the entry; errors and cancels keep it for the next uploadCrashLog.
         */
        @Override
        public void onMsgResult(AbsConductor conductor, boolean isCache) {
            // 上传成功
            crashClerk.removeCrash(key);
        }

        @Override
        public void onMsgCacheHit(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgError(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgCancel(AbsConductor conductor, boolean isCache) {
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean isCache) {
        }
    }
}
