/*
 * Runs background Runnables on one shared pool of two threads with a 45-slot queue. getInstance
 * builds the pool and the instance together under double-checked locking, runTask hands work to
 * the pool unless it has been shut down, and shutDown stops the pool and clears the instance so
 * the next getInstance builds a new pool.
 */
package com.wellevik.TransportApp.sync;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static ThreadPoolExecutor threadPool;
    private static volatile ThreadManager threadManager;
    private static final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(45);
    private static int poolSize = 2;
    private static int maxPoolSize = 2;
    private static long keepAliveTime = 120;

    public ThreadManager(){
    }

    public static ThreadManager getInstance(){
        if(threadManager == null){
            synchronized (ThreadManager.class){
                if(threadManager == null){
                    // With two core and two maximum threads, the pool accepts two running tasks
                    // plus 45 queued ones; under the default policy a 48th task is rejected with
                    // RejectedExecutionException.
                    threadPool = new ThreadPoolExecutor(poolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,queue);
                    threadManager = new ThreadManager();
                }
            }
        }
        return threadManager;
    }

    //runs the executable instance
    public void runTask(Runnable task) {
        //Check if threadpool has been shutdown
        if(!threadPool.isShutdown())
            threadPool.execute(task);
    }

    //shuts down the thread pool and drops the single instance
    public void shutDown(){
        threadPool.shutdown();
        threadManager = null;
    }
}
