/*
 * Creates one fixed pool of three threads, all named "GameSdkWorker", when the class loads. post
 * hands tasks to it; a fourth task waits in the pool's unbounded queue until a thread frees up,
 * and queued tasks start in submission order.
 */
package com.obtatec.game.offlinesdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs background tasks (the blocking network requests) off the main thread on one small shared
 * pool. The threads are daemons, so they never keep the process alive.
 */
public class ThreadPoolUtil {
    /**
     * FloatWindowTest.settle relies on this size of three: it blocks exactly three tasks at once
     * to prove that every worker has finished the earlier work.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "GameSdkWorker");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static void post(Runnable task) {
        // execute reports nothing back. An exception thrown by a task ends that worker thread, the
        // pool replaces the thread, and the caller is not told.
        EXECUTOR.execute(task);
    }
}
