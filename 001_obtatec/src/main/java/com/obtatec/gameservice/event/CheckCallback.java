/*
 * Listener type for EventCenter; one instance can be registered for several types at once.
 */
package com.obtatec.gameservice.event;

/**
 * A listener on EventCenter: gets each event of the types it registered for, with the
 * dispatcher's arguments (an empty array when none were given).
 */
public interface CheckCallback {
    void onEvent(int type, Object... args);
}
