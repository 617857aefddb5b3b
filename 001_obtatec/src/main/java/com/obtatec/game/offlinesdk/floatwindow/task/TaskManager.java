/*
 * Keeps a process-wide queue of deferred Runnables behind a lazily created singleton.
 */
package com.obtatec.game.offlinesdk.floatwindow.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Work held back until the game hall logon is confirmed (event 1). Nothing in the SDK queues any,
 * so runPendingTasks finds the queue empty.
 */
public class TaskManager {
    private static TaskManager instance;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public static synchronized TaskManager getInstance() {
        if (null == instance) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Runs every pending task once, on the caller's thread, and clears the queue.
     */
    public void runPendingTasks() {
        List<Runnable> tasks;
        // The queue is copied and cleared under the lock, and the tasks run outside it. A task
        // that calls back into this object therefore does not deadlock, and anything added
        // meanwhile waits for the next call.
        synchronized (this) {
            tasks = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
