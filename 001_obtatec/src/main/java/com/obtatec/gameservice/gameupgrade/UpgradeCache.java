/*
 * Holds one process-wide UpgradeInfo; UpgradeManager overwrites it after every check, so a later
 * check can replace an offer with null.
 */
package com.obtatec.gameservice.gameupgrade;

/**
 * The result of the last upgrade check: the offered upgrade, or none.
 */
public class UpgradeCache {
    private static final UpgradeCache sInstance = new UpgradeCache();
    /**
     * Volatile because it is written by the check on a worker thread while hasInfo may be called
     * from any other thread.
     */
    private volatile UpgradeInfo mInfo;

    private UpgradeCache() {
    }

    public static UpgradeCache getInstance() {
        return sInstance;
    }

    public boolean hasInfo() {
        return mInfo != null;
    }

    void setInfo(UpgradeInfo info) {
        mInfo = info;
    }
}
