/*
 * Tests the RfidManager that RFIDSDKManager hands out, against a simulated reader whose default
 * field holds four Gen2 tags and one 6B tag. Each test starts from a freshly initialised manager.
 * round() runs one single inventory and collects EPCs up to the end event. The assertions check
 * the return codes of tag operations, where 0 means success, and check that reader settings show
 * up in the next round.
 */
package com.obrovik.usdk;

import static com.uni.rfidSDK.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.util.DevConfig;
import com.rfid.transpacket.ReadTag;
import com.uni.rfidSDK.JsCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Java API: RFIDSDKManager and the RfidManager it hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidManagerTest {

    private RfidManager rfid;

    @Before
    public void init() {
        // Releasing first drops any manager an earlier test left behind, so init really powers up
        // and connects again.
        RFIDSDKManager.getInstance().release();
        BlockingQueue<Boolean> status = new LinkedBlockingQueue<>();
        RFIDSDKManager.getInstance().init(status::add);
        // init reports through the listener, so the test waits up to 10 s on the queue for a true.
        assertEquals(true, JsCallback.await(status));
        rfid = RFIDSDKManager.getInstance().getRfidManager();
        rfid.setQueryMode(0);
    }

    @After
    public void release() {
        // Undoes the mask and RF switch that some tests change; being in @After, this runs even
        // when an assertion failed midway.
        rfid.clearCfgMask();
        rfid.enableRF(true);
        RFIDSDKManager.getInstance().release();
    }

    /** EPCs of one inventory round, through a DataCallback. */
    private List<String> round() {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        rfid.addDataCallback(new DataCallback() {
            @Override
            public void onInventoryTag(ReadTag tag) {
                // Every reported tag must carry a frequency above 900000 kHz, that is, above 900
                // MHz.
                assertTrue(tag.FreqKhz > 900000);
                events.add(tag.epcId);
            }

            @Override
            public void onInventoryTagEnd() {
                // The "end" marker tells the loop below where the round stops.
                events.add("end");
            }
        });
        rfid.inventorySingle();
        List<String> epcs = new ArrayList<>();
        for (String event = events.poll(); !"end".equals(event); event = events.poll()) {
            epcs.add(event);
        }
        return epcs;
    }

    @Test
    public void dataCallbackGetsTagsAndTheEnd() {
        // All four tags of the default field are reported in one round.
        assertEquals(4, round().size());
    }

    @Test
    public void iso18000_6bTags() {
        Tag6B single = rfid.iso180006BInventorySingle();
        assertEquals(UID_6B, single.getUid());
        assertTrue(single.getRssi() > 0);
        assertEquals(1, rfid.iso180006BInventory().size());
        // Reads 4 bytes from address 8 of the single 6B tag.
        assertEquals("01020304", rfid.iso180006BReadTag(UID_6B, 8, 4));
        assertEquals(0, rfid.iso180006BWriteTag(UID_6B, 30, 2, "AABB"));
        assertEquals("AABB", rfid.iso180006BReadTag(UID_6B, 30, 2));
        // Locking byte 30 leaves byte 31 unlocked, as the two queries show, and a later write over
        // byte 30 fails with 0x10.
        assertEquals(0, rfid.iso180006BLockTag(UID_6B, 30));
        assertEquals("locked", 1, rfid.iso180006BQueryLockTag(UID_6B, 30, 0));
        assertEquals("unlocked", 0, rfid.iso180006BQueryLockTag(UID_6B, 31, 0));
        assertEquals("a locked byte", 0x10, rfid.iso180006BWriteTag(UID_6B, 30, 2, "CCDD"));
    }

    @Test
    public void authenticateAnswersTheChallenge() {
        AuthRes auth = rfid.authenticate(EPC1, NO_PASSWORD);
        assertEquals(0, auth.getCode());
        // A 12-character random is a 6-byte challenge, and a 32-character response is 16 bytes.
        assertEquals(12, auth.getRandom().length());
        assertEquals(32, auth.getResponse().length());
        AuthRes other = rfid.authenticate(EPC1, NO_PASSWORD);
        assertTrue("a new challenge gets a new response", !auth.getResponse().equals(other.getResponse()));
        // A 3-character password is refused with 0xFF, while a wrong 8-digit password on EPC3
        // gives 5, the access password error.
        assertEquals(0xFF, rfid.authenticate(EPC1, "123").getCode());
        assertEquals(5, rfid.authenticate(EPC3, NO_PASSWORD.replace('0', '1')).getCode());
    }

    @Test
    public void protectedTagHidesUntilUnprotected() {
        // Protecting EPC1 without an access password is refused with 0x0C, while EPC3 with its own
        // access password succeeds.
        assertEquals("needs an access password", 0x0C, rfid.protectedMode(EPC1, 1, NO_PASSWORD));
        assertEquals(0, rfid.protectedMode(EPC3, 1, ACCESS3));
        // Once protected, EPC3 is not found by its EPC and is left out of a round, which then
        // reports three tags.
        assertNull(rfid.findEpc(EPC3));
        assertEquals(3, round().size());
        assertEquals(0, rfid.protectedMode(EPC3, 0, ACCESS3));
        assertNotNull(rfid.findEpc(EPC3));
    }

    @Test
    public void configParametersAndConfigMask() {
        // Writing "01" makes getFocus return 1; "00" is written back afterwards.
        assertEquals(0, rfid.setCfgParameter(0, 8, "01", 1));
        assertEquals(1, rfid.getFocus());
        assertEquals(0, rfid.setCfgParameter(0, 8, "00", 1));
        // With the mask set to EPC2, a round reports only that tag; a length of 5 is refused with
        // 0xFF.
        assertEquals(0, rfid.setCfgMask(1, 8, 24, EPC2));
        assertEquals(java.util.Collections.singletonList(EPC2), round());
        assertEquals(0xFF, rfid.setCfgMask(1, 8, 5, EPC2));
        // Clearing the mask brings all four tags back.
        assertEquals(0, rfid.clearCfgMask());
        assertEquals(4, round().size());
    }

    @Test
    public void maskReadAndWrite() {
        // Writes CAFEBABE, two words, to the tag EPC1 selects and reads the same two words back
        // through the same mask; a mask that matches no tag reads as an empty string.
        assertEquals(0, rfid.maskWriteTag(2, "CAFEBABE", 3, 0, 2, NO_PASSWORD, 1, 8, 24, EPC1));
        assertEquals("CAFEBABE", rfid.maskReadTag(3, 0, 2, NO_PASSWORD, 1, 8, 24, EPC1));
        assertEquals("no tag matches", "", rfid.maskReadTag(3, 0, 2, NO_PASSWORD, 1, 8, 24, "FFFFFFFF"));
    }

    @Test
    public void rfSwitchLedSceneAndModuleSettings() {
        assertEquals(0, rfid.lightUpLedTag(EPC1, NO_PASSWORD, 1000));
        // A zero duration is refused with -1, and an EPC that no tag carries gives 0xFB, the
        // no-tag error.
        assertEquals(-1, rfid.lightUpLedTag(EPC1, NO_PASSWORD, 0));
        assertEquals(0xFB, rfid.lightUpLedTag("0000", NO_PASSWORD, 1000));
        assertEquals(0, rfid.startSceneMode(1));
        rfid.stopSceneMode();
        assertEquals(0, rfid.setCheckAnt(1));
        // getCheckAnt hands its value back in a one-byte out-array and returns the call's result
        // code.
        byte[] check = new byte[1];
        assertEquals(0, rfid.getCheckAnt(check));
        assertEquals(1, check[0]);
        // An unlisted baud rate is refused with 0xFF, and 115200 is accepted.
        assertEquals(0xFF, rfid.setBaudRate(12345));
        assertEquals(0, rfid.setBaudRate(115200));
        assertTrue(rfid.measureReturnLoss(new byte[]{0, 0x0D, (byte) 0xF5, (byte) 0x38}) > 0);
        assertEquals(2, rfid.getModuleType());

        // With RF off, a round finds nothing and a read returns an empty string; RF is switched
        // back on at the end.
        assertEquals(0, rfid.enableRF(false));
        assertEquals(0, round().size());
        assertEquals("", rfid.readTag(EPC1, 2, 0, 6, NO_PASSWORD));
        assertEquals(0, rfid.enableRF(true));
    }

    @Test
    public void stubConnectsTheModuleItIsNamed() throws Exception {
        RFIDStubImpl stub = new RFIDStubImpl();
        // connect returns false, yet the stub still records the module as "RodinBell" from the
        // lower-case argument.
        assertFalse(stub.connect(DevConfig.dev, DevConfig.BaudRate, "rodinBell"));
        assertEquals("RodinBell", stub.getModule());
    }

    @Test
    public void releasedManagerReportsNotInitialised() {
        // After release, each call answers with its own not-initialised value: -2, an empty
        // string, null, -3 and "unknown".
        rfid.release();
        assertEquals(-2, rfid.getOutputPower());
        assertEquals("", rfid.readTag(EPC1, 2, 0, 6, NO_PASSWORD));
        assertNull(rfid.findEpc(EPC1));
        assertEquals(-3, rfid.getModuleType());
        assertEquals("unknown", rfid.getModuleFirmware());
    }
}
