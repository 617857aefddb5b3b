/*
 * Both counters share one lock through the synchronized methods; every resume and every pause must
 * be reported for the comparison to stay accurate.
 */
package com.obtatec.gameservice.utils;

/**
 * Tells whether the app is in the foreground by counting activity resumes against pauses: more
 * resumes than pauses means an activity of the app is resumed now.
 */
public class AppForegroundManager {
	private static final AppForegroundManager sInstance = new AppForegroundManager();

	private int resumed;
	private int paused;

	private AppForegroundManager() {
	}

	public static AppForegroundManager getInstance() {
		return sInstance;
	}

	public synchronized void resumeActivityIncrease() {
		resumed++;
	}

	public synchronized void pauseActivityIncrease() {
		paused++;
	}

	public synchronized boolean isAppInForeground() {
		// Example: after two resumes and one pause, 2 > 1 reports foreground; a further pause
		// makes 2 > 2 false.
		return resumed > paused;
	}
}
