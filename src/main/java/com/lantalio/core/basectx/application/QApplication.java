package com.lantalio.core.basectx.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lantalio.atomenv.EnvInit;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.crash.CrashHandler;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.QLogInit;

/**
 * 框架的 Application: 保存全局 context, 打开日志, 初始化环境和 crash 处理
 */
public class QApplication extends Application {

    private static Application context;

    public static Context getContext() {
        return context;
    }

    /**
     * 当前包的版本信息, 取不到时为 null
     */
    public static PackageInfo getVersionInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        QLog.GlobalContext.setAppContext(this);
        new QLogInit();
        GlobalEnv.init(EnvInit.newEnv());
        CrashHandler.getInstance().init(this, true);
    }
}
