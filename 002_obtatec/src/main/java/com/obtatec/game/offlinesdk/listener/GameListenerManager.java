/*
 * Keeps a static registry from event key to an insertion-ordered map of listeners, each flagged as
 * once or persistent. add and removeListener change it while holding the lock on that map. onEvent
 * takes a snapshot of one key's listeners, drops the once entries and any emptied key under the
 * same lock, and then calls the snapshot without holding the lock.
 */
package com.obtatec.game.offlinesdk.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Key-based event bus. onEvent calls every listener of the key synchronously on the caller's thread,
 * over a copy of the registrations, so listeners may add or remove listeners meanwhile.
 */
public class GameListenerManager {
    /** key -> (listener -> true when it hears the key only once) */
    private static final Map<Integer, Map<GameListener, Boolean>> sListeners =
            new HashMap<Integer, Map<GameListener, Boolean>>();

    private GameListenerManager() {
    }

    public static void addListener(GameListener listener, int... keys) {
        add(listener, false, keys);
    }

    /**
     * The listener hears each of its keys at most once; it stays registered for the keys it has not
     * heard yet.
     */
    public static void addOnceListener(GameListener listener, int... keys) {
        add(listener, true, keys);
    }

    private static void add(GameListener listener, boolean once, int... keys) {
        synchronized (sListeners) {
            for (int key : keys) {
                Map<GameListener, Boolean> listeners = sListeners.get(key);
                if (listeners == null) {
                    // LinkedHashMap keeps registration order, which is also the order in which
                    // onEvent calls the listeners.
                    listeners = new LinkedHashMap<GameListener, Boolean>();
                    sListeners.put(key, listeners);
                }
                // Re-adding a listener for a key keeps its position but overwrites its flag, so
                // the last call decides; for example, addListener and then addOnceListener on key
                // 5 leaves it a once listener for 5.
                listeners.put(listener, once);
            }
        }
    }

    public static void removeListener(GameListener listener) {
        synchronized (sListeners) {
            // The registry is indexed by key, so removal scans every key; keys left empty are
            // dropped, and onEvent then returns early for them.
            Iterator<Map<GameListener, Boolean>> it = sListeners.values().iterator();
            while (it.hasNext()) {
                Map<GameListener, Boolean> listeners = it.next();
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    public static void onEvent(int key, Object... params) {
        List<GameListener> targets;
        synchronized (sListeners) {
            Map<GameListener, Boolean> listeners = sListeners.get(key);
            if (listeners == null) {
                return;
            }
            // The copy is taken before the once entries are removed, so once listeners still
            // receive this event.
            targets = new ArrayList<GameListener>(listeners.keySet());
            // Once-registrations for this key end with this delivery.
            Iterator<Boolean> it = listeners.values().iterator();
            while (it.hasNext()) {
                if (it.next()) {
                    it.remove();
                }
            }
            if (listeners.isEmpty()) {
                sListeners.remove(key);
            }
        }
        // A listener removed by an earlier listener in this loop is still called, because it is in
        // the snapshot. An exception from one listener propagates to the caller and skips the
        // rest.
        for (GameListener listener : targets) {
            listener.onEvent(key, params);
        }
    }
}
