/*
 * Describes one callable service: its name, the BaseResult subclass of its result and the
 * AbsConductor subclass that runs it. Implementations must be serializable.
 */
package com.lantalio.patch.task;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 一个服务: 服务名, 返回结果的类型, 执行它的任务类型
 */
public interface IServiceMap extends Serializable {

    String getDesc();

    Class<? extends BaseResult> getClazz();

    Class<? extends AbsConductor> getTaskType();
}
