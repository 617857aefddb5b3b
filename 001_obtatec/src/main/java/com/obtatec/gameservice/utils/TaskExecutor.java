/*
 * Three entry points lead to two destinations: execute goes straight to ThreadPoolUtil,
 * executeDelayed waits on ActivityTracker first and then goes to the same pool, and schedule stays
 * with ActivityTracker throughout.
 */
package com.obtatec.gameservice.utils;

import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;

/**
 * execute/executeDelayed run work off the main thread on the shared worker pool; schedule runs it
 * on the main thread through ActivityTracker's handler, so ActivityTracker.cancel cancels it.
 */
public class TaskExecutor {

	private TaskExecutor() {
	}

	public static void execute(Runnable task) {
		ThreadPoolUtil.post(task);
	}

	/** Waits delayMs on the main handler, then hands the task to the worker pool. */
	public static void executeDelayed(final Runnable task, long delayMs) {
		ActivityTracker.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Only the wait happens on the main thread; the task itself then runs on a pool
				// thread.
				ThreadPoolUtil.post(task);
			}
		}, delayMs);
	}

	public static void schedule(Runnable task) {
		// A delay of 0 is passed on to ActivityTracker.post like any other value.
		schedule(task, 0);
	}

	public static void schedule(Runnable task, long delayMs) {
		ActivityTracker.getInstance().post(task, delayMs);
	}
}
