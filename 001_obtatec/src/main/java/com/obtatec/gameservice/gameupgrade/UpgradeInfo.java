/*
 * Immutable; UpgradeManager builds one only when the reply carries a data object, taking the force
 * flag from its upgrademode field.
 */
package com.obtatec.gameservice.gameupgrade;

/**
 * A newer version of the game offered by the vendor server.
 */
public class UpgradeInfo {
    private final boolean mForce;

    UpgradeInfo(boolean force) {
        mForce = force;
    }

    /** True when the installed version is too old to go on without upgrading. */
    public boolean isForce() {
        return mForce;
    }
}
