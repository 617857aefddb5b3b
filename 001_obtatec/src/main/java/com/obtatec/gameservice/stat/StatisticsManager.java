package com.obtatec.gameservice.stat;

import com.obtatec.gameservice.statistics.StatisticsAgent;

/**
 * The real-name code's name for the analytics sender; everything goes through StatisticsAgent.
 */
public class StatisticsManager {
    private static final StatisticsManager sInstance = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return sInstance;
    }

    public void onEvent(String event, String label) {
        StatisticsAgent.getInstance().onEvent(event, label);
    }

    public void onEventWithLabel(String event, String label, String key, String value) {
        StatisticsAgent.getInstance().onEvent(event, label, key, value);
    }
}
