/*
 * Registers a listener that removes itself inside its own callback ahead of one recording the
 * arguments of types 9020 and 9021, then checks three dispatches: with arguments, without, and to
 * a type nobody hears.
 */
package com.obtatec.gameservice.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The 001 event bus, as AccountManager's one-shot upgrade listener uses it. */
public class EventCenterTest {

    @Test
    public void deliversArgumentsAndToleratesAListenerThatUnregistersItself() {
        final List<Object[]> heard = new ArrayList<Object[]>();
        final List<Integer> oneShot = new ArrayList<Integer>();
        CheckCallback listener = new CheckCallback() {
            @Override
            public void onEvent(int type, Object... args) {
                heard.add(args);
            }
        };
        CheckCallback unregistering = new CheckCallback() {
            @Override
            public void onEvent(int type, Object... args) {
                oneShot.add(type);
                // Removing itself mid-dispatch must neither throw nor keep listener from that
                // dispatch; heard reaching 2 shows it wasn't skipped.
                EventCenter.unregister(this);
            }
        };
        EventCenter.register(unregistering, 9020);
        EventCenter.register(listener, new int[] {9020, 9021});

        EventCenter.dispatch(9020, "info", 7);
        EventCenter.dispatch(9020);
        EventCenter.dispatch(9022, "nobody");

        assertEquals(1, oneShot.size());
        assertEquals(2, heard.size());
        assertArrayEquals(new Object[] {"info", 7}, heard.get(0));
        // A dispatch without arguments arrives as an empty array, not null.
        assertEquals(0, heard.get(1).length);
        EventCenter.unregister(listener);
    }
}
