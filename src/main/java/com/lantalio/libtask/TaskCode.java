/*
 * Status codes of a task; AbsConductor moves a task from none through running to result, error or
 * cancel, and the running code also tags progress messages.
 */
package com.lantalio.libtask;

/**
 * 任务状态
 */
public class TaskCode {

    public static final int TASK_NONE = 0;
    public static final int TASK_PENDING = 1;
    public static final int TASK_RUNNING = 2;
    public static final int TASK_RESULT = 3;
    public static final int TASK_ERROR = 4;
    public static final int TASK_CANCEL = 5;
}
