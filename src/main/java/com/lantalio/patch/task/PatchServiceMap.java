/*
 * Services of the framework itself, each pairing a service name with its result class. Every
 * constant is run by PatchHotdogConductor, because getTaskType ignores which constant it is called
 * on.
 */
package com.lantalio.patch.task;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;

/**
 * 框架自己的服务
 */
public enum PatchServiceMap implements IServiceMap {

    LOGGER("p_logger", BaseResult.class);

    private final String desc;
    private final Class<? extends BaseResult> clazz;

    PatchServiceMap(String desc, Class<? extends BaseResult> clazz) {
        this.desc = desc;
        this.clazz = clazz;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return clazz;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        // Returns the same task type for every constant, so a new constant that needs another
        // conductor requires a change here.
        return PatchHotdogConductor.class;
    }
}
