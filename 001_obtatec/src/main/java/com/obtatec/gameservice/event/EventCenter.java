/*
 * Stores each listener with the int array of types it wants, in registration order. On dispatch it
 * notifies every listener whose array contains the type.
 */
package com.obtatec.gameservice.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's in-process event bus. A listener registers for a set of int event types and stays
 * registered until it unregisters itself. dispatch calls the listeners synchronously on the
 * caller's thread, over a copy of the list, so a listener may unregister from inside onEvent.
 */
public class EventCenter {
    /**
     * LinkedHashMap keeps registration order, which is the order listeners are called in; the map
     * is also the lock for all access.
     */
    private static final Map<CheckCallback, int[]> sListeners =
            new LinkedHashMap<CheckCallback, int[]>();

    private EventCenter() {
    }

    public static void register(CheckCallback callback, int... types) {
        synchronized (sListeners) {
            // Registering the same listener again replaces its types rather than adding to them.
            sListeners.put(callback, types);
        }
    }

    public static void unregister(CheckCallback callback) {
        synchronized (sListeners) {
            sListeners.remove(callback);
        }
    }

    /** The arguments reach the listeners unchanged. */
    public static void dispatch(int type, Object... args) {
        List<CheckCallback> targets = new ArrayList<CheckCallback>();
        synchronized (sListeners) {
            for (Map.Entry<CheckCallback, int[]> entry : sListeners.entrySet()) {
                for (int t : entry.getValue()) {
                    if (t == type) {
                        targets.add(entry.getKey());
                        // The break keeps a listener registered with a repeated type from being
                        // called twice.
                        break;
                    }
                }
            }
        }
        for (CheckCallback callback : targets) {
            callback.onEvent(type, args);
        }
    }
}
