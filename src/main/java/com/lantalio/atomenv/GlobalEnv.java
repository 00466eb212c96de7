/*
 * Holds the environment chosen at startup and the user-center login state. Each environment getter
 * forwards to the IEnvironment given to init. The login values live in one Storage that is opened
 * on first use. getInstance only returns the static field, so init has to run first, which
 * QApplication.onCreate does.
 */
package com.lantalio.atomenv;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * 全局环境入口, QApplication 启动时用 EnvInit 产生的环境初始化
 */
public class GlobalEnv {

    /**
     * Set by init. A second init replaces it, but callers that already hold the old object keep
     * using it.
     */
    private static GlobalEnv instance;

    private final IEnvironment env;

    private GlobalEnv(IEnvironment env) {
        this.env = env;
    }

    public static void init(IEnvironment env) {
        instance = new GlobalEnv(env);
    }

    public static GlobalEnv getInstance() {
        return instance;
    }

    public boolean isRelease() {
        return env.isRelease();
    }

    public String getUid() {
        return env.getUid();
    }

    public String getGid() {
        return env.getGid();
    }

    public String getPid() {
        return env.getPid();
    }

    public String getCid() {
        return env.getCid();
    }

    public String getVid() {
        return env.getVid();
    }

    public String getHotDogUrl() {
        return env.getHotDogUrl();
    }

    public String getPayUrl() {
        return env.getPayUrl();
    }

    public String getScheme() {
        return env.getScheme();
    }

    // ---- 用户中心登录状态, kept in the Storage named OwnerConstant.STORAGE_OWNER_GLOBAL ----

    private static final String KEY_UC_USER_RESULT_JSON = "uc_userResultJson";
    private static final String KEY_UC_PARAM_JSON = "uc_paramJsonStr";
    private static final String KEY_UC_LOGIN_T = "uc_loginT";

    /**
     * Only getUCStorage reads or writes this field, under its lock. All three UC keys share this
     * one store.
     */
    private Storage ucStorage;

    /**
     * Created on first use, because GlobalEnv itself is built before anything needs the store.
     */
    private synchronized Storage getUCStorage() {
        // The check runs under the method's monitor, so concurrent first calls create exactly one
        // Storage.
        if (ucStorage == null) {
            ucStorage = Storage.newStorage(QApplication.getContext(), OwnerConstant.STORAGE_OWNER_GLOBAL);
        }
        return ucStorage;
    }

    /**
     * 登录结果的 JSON, 没有登录时为 ""
     */
    public String getUserResultJson() {
        return getUCStorage().getString(KEY_UC_USER_RESULT_JSON, "");
    }

    public void putUserResultJson(String userResultJson) {
        getUCStorage().putString(KEY_UC_USER_RESULT_JSON, userResultJson);
    }

    /**
     * With the key removed, getUserResultJson falls back to its empty-string default.
     */
    public void removeUserResultJson() {
        getUCStorage().remove(KEY_UC_USER_RESULT_JSON);
    }

    /**
     * 支付时保存的 UC 参数 (GetPayInfoParam 的 JSON); "" clears it
     */
    public void putUCparamJsonStr(String ucParamJsonStr) {
        getUCStorage().putString(KEY_UC_PARAM_JSON, ucParamJsonStr);
    }

    /**
     * 登录类型 (UCUtils.LOGIN_TYPE_*), LOGIN_TYPE_NOEN (0) when none is stored
     */
    public int getUCLoginT() {
        return getUCStorage().getInt(KEY_UC_LOGIN_T, 0);
    }

    public void putUCLoginT(int loginT) {
        getUCStorage().putInt(KEY_UC_LOGIN_T, loginT);
    }

    /**
     * With the key removed, getUCLoginT returns its default of 0.
     */
    public void removeLoginT() {
        getUCStorage().remove(KEY_UC_LOGIN_T);
    }
}
