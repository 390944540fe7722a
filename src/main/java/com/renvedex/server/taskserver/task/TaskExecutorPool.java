/*
 * ThreadPoolExecutor that only passes its five arguments to the base constructor and adds no
 * behaviour. Queueing and rejection follow ThreadPoolExecutor, with its default thread factory and
 * AbortPolicy.
 */
package com.renvedex.server.taskserver.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行线程池
 */
public class TaskExecutorPool extends ThreadPoolExecutor {

    public TaskExecutorPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
