/*
 * Task that makes no request: doRequest wraps the second param string into a LuaRunnerResult, and
 * getResult narrows the result type so callers can read msg directly.
 */
package com.lantalio.libtask;

/**
 * 本地执行的任务: 没有脚本引擎, 结果就是传入的参数 JSON. 参数: [luaCode, 参数 JSON]
 */
public class LuaConductor extends AbsConductor {

    public static class LuaRunnerResult {
        public String msg;
    }

    public LuaConductor(TaskCallback callback) {
        super(callback);
    }

    @Override
    public LuaRunnerResult getResult() {
        return (LuaRunnerResult) result;
    }

    @Override
    protected void doRequest() {
        LuaRunnerResult runnerResult = new LuaRunnerResult();
        runnerResult.msg = (String) params[1];
        result = runnerResult;
    }
}
