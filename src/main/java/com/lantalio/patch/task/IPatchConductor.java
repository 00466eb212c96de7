/*
 * Lets code reach the NetworkParam that a request task was started with.
 */
package com.lantalio.patch.task;

/**
 * 带有 NetworkParam 的任务
 */
public interface IPatchConductor {

    NetworkParam getNetworkParam();
}
