/*
 * Tests the back-cover monitor of RFIDGripManager against the simulated terminal by queueing each
 * callback as a line of text and reading the events in order. Battery and module state arrive once
 * monitoring starts, each module command adds another state, and closing the monitor stops all
 * events and clears the model.
 */
package com.obrovik.usdk.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obrovik.usdk.grip.RFID53RStatusCallBack;
import com.uni.rfidSDK.JsCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class RFIDGripManagerTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final RFIDGripManager grip = RFIDGripManager.getInstance();

    /**
     * Turns each callback into one line, so the order of battery and module events can be
     * asserted.
     */
    private final RFID53RStatusCallBack statusCallBack = new RFID53RStatusCallBack() {
        @Override
        public void onReadBatteryInfo(int level, boolean flag) {
            events.add("battery " + level + " " + flag);
        }

        @Override
        public void onModuleStatus(int status) {
            events.add("module " + status);
        }
    };

    @After
    public void close() {
        grip.closeModelStatus();
    }

    private String next() {
        return JsCallback.await(events);
    }

    @Test
    public void backCoverReportsBatteryStateAndChanges() {
        grip.setEnableLog(true);
        grip.monitorRFDT50Status(RuntimeEnvironment.getApplication(), statusCallBack);
        // Battery level 80 with flag false, meaning the battery status is not 0, followed by
        // module state 3.
        assertEquals("battery 80 false", next());
        assertEquals("module 3", next());
        grip.enableRFIDModule();
        assertEquals("module 1", next());
        grip.disableRFIDModule();
        assertEquals("module 0", next());
        // A reboot reports 0 and then 1, the same states that disable and enable give.
        grip.rebootModule();
        assertEquals("module 0", next());
        assertEquals("module 1", next());
        assertEquals("RFDT50", grip.getRfidModel());

        // Monitoring again repeats the same battery report, which is passed on only once.
        grip.monitorRFDT50Status(RuntimeEnvironment.getApplication(), statusCallBack);
        assertEquals("module 1", next());

        BlockingQueue<String> versions = new LinkedBlockingQueue<>();
        grip.getModuleVersion(versions::add);
        assertEquals("RFDT50-V1.0.3", JsCallback.await(versions));

        grip.closeModelStatus();
        events.clear();
        // After closing, a module command sends no event and the model reads as empty.
        grip.enableRFIDModule();
        assertEquals("", grip.getRfidModel());
        assertNull(events.poll());
    }

    @Test
    public void terminalWithoutPogoNodeReportsUnsupported() {
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        grip.moduleState53R(states::add);
        // The -1 is already queued when moduleState53R returns, since poll does not wait; -1 means
        // not supported.
        assertEquals(Integer.valueOf(-1), states.poll());
    }
}
