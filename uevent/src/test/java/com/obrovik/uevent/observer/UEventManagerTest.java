/*
 * Checks under Robolectric that a new UEventManager reports the state -1 only once, even when two
 * listeners are registered that feed the same list.
 */
package com.obrovik.uevent.observer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UEventManagerTest {

    @Test
    public void terminalWithoutPogoNodeReportsUnsupportedOnce() {
        List<Integer> states = new ArrayList<>();
        UEventManager manager = new UEventManager();
        manager.addModuleListener(states::add);
        // A separate method reference on the same list; if it also received -1, the list would
        // hold two entries and the assertion would fail.
        manager.addModuleListener(states::add);
        assertEquals("only a change is passed on", java.util.Collections.singletonList(-1), states);
    }
}
