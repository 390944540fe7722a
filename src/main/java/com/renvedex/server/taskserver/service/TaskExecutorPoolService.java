/*
 * Spring-managed owner of one thread pool for TaskExecutor jobs: init builds a TaskExecutorPool
 * after property injection, executeTask hands tasks to it, and preDestroy shuts it down. Pool
 * sizes and keep-alive come from task.pool.* properties, defaulting to 5 and 50 threads and 60
 * seconds.
 */
package com.renvedex.server.taskserver.service;

import com.renvedex.server.taskserver.task.TaskExecutorPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 任务执行线程池服务类
 */
@Service("taskExecutorPoolService")
public class TaskExecutorPoolService {

    private static final Logger log = LoggerFactory.getLogger(TaskExecutorPoolService.class);

    @Value("${task.pool.core-pool-size:5}")
    private int corePoolSize;

    @Value("${task.pool.max-pool-size: 50}")
    private int maxPoolSize;

    @Value("${task.pool.keep-alive-time: 60}")
    private long keepAliveTime;

    private TimeUnit unit = TimeUnit.SECONDS;

    private ExecutorService executorService;

    /**
     * Requires init to have run first, since executorService is only assigned there.
     */
    public void executeTask(TaskExecutor taskExecutor){
        if (log.isDebugEnabled()){
            log.debug("向任务执行线程池中添加任务{}",taskExecutor.getName());
        }
        executorService.execute(taskExecutor);
    }

    @PostConstruct
    public void init(){
        log.info("初始化任务执行线程池");
        // A SynchronousQueue stores nothing, so each submitted task is handed straight to a thread
        // instead of waiting in a queue.
        executorService = new TaskExecutorPool(corePoolSize,maxPoolSize, keepAliveTime, unit, new SynchronousQueue<Runnable>());
    }

    @PreDestroy
    public void preDestroy(){
        log.info("开始销毁任务执行线程池");
        // Stops new submissions; already submitted tasks may still finish, and this call does not
        // wait for them.
        if (!executorService.isShutdown())
            executorService.shutdown();
    }
}
