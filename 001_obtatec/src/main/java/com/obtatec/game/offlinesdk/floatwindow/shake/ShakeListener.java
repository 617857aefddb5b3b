/*
 * Turns raw accelerometer samples into shake events by comparing the total acceleration with
 * gravity and debouncing on elapsed time.
 */
package com.obtatec.game.offlinesdk.floatwindow.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener that calls onShake() once per shake: when the acceleration passes
 * 2.5 g, and at most once a second.
 */
public abstract class ShakeListener implements SensorEventListener {
    private static final float THRESHOLD_G = 2.5f;
    private static final long DEBOUNCE_MS = 1000;
    /**
     * Starts one debounce period in the past, so now minus lastShake is at least 1000 from the
     * very first sample, and the first strong sample always fires.
     */
    private long lastShake = -DEBOUNCE_MS;

    public abstract void onShake();

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: x=20, y=10, z=15 m/s² gives sqrt(725)≈26.9, about 2.75 g, which passes; a
        // device at rest reads about 1 g.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (g < THRESHOLD_G || now - lastShake < DEBOUNCE_MS) {
            return;
        }
        lastShake = now;
        onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
