/*
 * Runs framework startup in onCreate and exposes the Application as a static context, which later
 * code such as GlobalEnv's storage reads.
 */
package com.lantalio.core.basectx.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lantalio.atomenv.EnvInit;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.crash.CrashHandler;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.QLogInit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 框架的 Application: 保存全局 context, 打开日志, 初始化环境和 crash 处理
 */
public class QApplication extends Application {

    /**
     * Null until onCreate runs; getContext returns null before then, and getVersionInfo falls into
     * its catch and returns "[]".
     */
    private static Application context;

    public static Context getContext() {
        return context;
    }

    /**
     * 各组件的版本信息: JSON 数组, 每项 {"packageName": 组件包名, "version": 版本}; 本应用只有一个包, 取不到时为 "[]"
     */
    public static String getVersionInfo() {
        JSONArray components = new JSONArray();
        try {
            // Flags 0 asks only for basic package info, which is enough for the package name and
            // versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JSONObject component = new JSONObject();
            component.put("packageName", info.packageName);
            component.put("version", info.versionName);
            components.put(component);
        } catch (Exception e) {
            // no entry
        }
        return components.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so that code run by the following startup steps can already call
        // getContext.
        context = this;
        QLog.GlobalContext.setAppContext(this);
        new QLogInit();
        // Runs after logging is set up. GlobalEnv.getInstance returns null until this line has
        // run.
        GlobalEnv.init(EnvInit.newEnv());
        CrashHandler.getInstance().init(this, true);
    }
}
