/*
 * Only writes a debug log line when the shake ends; it keeps no state and cannot be instantiated.
 */
package com.obtatec.gameservice.shake;

import com.obtatec.gameservice.utils.LogUtils;

/**
 * Told when FloatWindowService's shaking (logged on to the game hall) flag is cleared.
 */
public class ShakeState {

    private ShakeState() {
    }

    public static void onShakeEnded() {
        LogUtils.d("ShakeState", "shake ended");
    }
}
