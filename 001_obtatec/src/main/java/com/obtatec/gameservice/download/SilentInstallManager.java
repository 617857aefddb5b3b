/*
 * Eager singleton holding one volatile flag, readable from any thread without locking.
 */
package com.obtatec.gameservice.download;

/**
 * Whether a silent install of the game hall is running; while one is, a cached silent APK counts
 * as usable. Nothing in the SDK starts a silent install, so this reports false.
 */
public class SilentInstallManager {
    private static final SilentInstallManager sInstance = new SilentInstallManager();

    /**
     * Volatile, so a write on one thread is seen by readers on another.
     */
    private volatile boolean silentInstalling;

    private SilentInstallManager() {
    }

    public static SilentInstallManager getInstance() {
        return sInstance;
    }

    public boolean isSilentInstalling() {
        return silentInstalling;
    }
}
