package com.lantalio.patch.model.response;

import com.lantalio.libtask.LuaConductor;

/**
 * 本地任务的结果, 保留任务的原始输出
 */
public class LuaBaseResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private transient LuaConductor.LuaRunnerResult luaRunnerResult;

    public void setLuaRunnerResult(LuaConductor.LuaRunnerResult luaRunnerResult) {
        this.luaRunnerResult = luaRunnerResult;
    }
}
