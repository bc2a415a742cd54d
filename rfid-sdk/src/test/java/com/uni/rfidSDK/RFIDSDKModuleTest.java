/*
 * Robolectric tests call RFIDSDKModule's synchronous reader methods against the simulated UHF
 * module and check return codes, tag lists and memory contents. @Before releases the
 * RFIDSDKManager singleton and calls init so each test has a new connection. It then registers the
 * tags and end JsCallbacks for inventory results and sets query mode 0. Each successful Connect of
 * the simulated module reloads the field, so tag memory written by one test is restored for the
 * next. Settings such as power, region, focus and scan interval are static and survive
 * reconnecting, so a test that changes one puts it back before it ends.
 */
package com.uni.rfidSDK;

import static com.uni.rfidSDK.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * RFIDSDKModule as JS calls it, with the simulated reader behind the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class RFIDSDKModuleTest {

    private final RFIDSDKModule module = new RFIDSDKModule();
    private final JsCallback tags = new JsCallback();
    private final JsCallback end = new JsCallback();

    @Before
    public void init() {
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        // With the singleton released, init cannot reuse a link left by an earlier test and has to
        // connect again, which also reloads the field.
        RFIDSDKManager.getInstance().release();
        JsCallback init = new JsCallback();
        module.init(init);
        assertEquals(true, init.next());
        module.onInventoryTag(tags);
        module.onInventoryTagEnd(end);
        // Tests that need data read along with each tag switch to mode 1 (TID) or 2 (USER)
        // themselves.
        module.setQueryMode(0);
    }

    @After
    public void release() {
        // clearMask must run before release: the simulated ClearMaskList answers 0x30 once the
        // link is gone, and the static mask list would then filter the next test's inventories.
        module.clearMask();
        module.release();
    }

    @Test
    public void connectWithoutInitReachesTheReader() {
        // With the manager released and the module disconnected, connect() alone, without init,
        // has to bring up a link on which inventory works.
        RFIDSDKManager.getInstance().release();
        module.disconnect();
        assertFalse(module.isConnected());
        assertTrue(module.connect());
        assertTrue(module.isConnected());
        assertEquals(0, module.inventorySingle());
        assertEquals(4, tags(tags, 4).size());
    }

    @Test
    public void continuousInventoryReportsTagsUntilStopped() {
        // The run goes on in a background thread, reporting tags in field order. The end callback,
        // with an empty string, fires only after stopInventory.
        assertEquals(0, module.startInventory(1));
        assertEquals(Arrays.asList(EPC1, EPC2, EPC3, EPC4), Arrays.asList(tags(tags, 4).keySet().toArray()));
        assertEquals(0, module.stopInventory());
        assertEquals("", end.next());
    }

    @Test
    public void queryModeChoosesTheDataReadWithEachTag() {
        module.setQueryMode(1);
        assertEquals(1, module.getQueryMode());
        assertEquals(0, module.inventorySingle());
        Map<String, String> tid = tags(tags, 3);
        assertEquals(TID1, tid.get(EPC1));
        // EPC4's TID has only 4 words, so the 6-word read fails and the round skips that tag
        // rather than reporting it without data.
        assertFalse("a 4-word TID can't give 6 words", tid.containsKey(EPC4));
        module.setQueryMode(2);
        // Answers left from the first round are dropped so the scanRfid round is read from its
        // start.
        tags.answers.clear();
        module.scanRfid();
        // startsWith is used because mode 2 reads more USER words than USER1 holds.
        assertTrue(tags(tags, 1).get(EPC1).startsWith(USER1));
    }

    @Test
    public void oneShotInventoriesAndFind() {
        assertEquals(0, module.inventoryOnce(1, 4, 0, 4, 0, 10));
        // The data is the first 16 hex digits of TID1, so inventoryOnce read four TID words
        // starting at word 0.
        assertEquals(TID1.substring(0, 16), tags(tags, 4).get(EPC1));
        assertEquals("", end.next());
        tags.answers.clear();
        assertEquals(0, module.inventoryOnceMix(1, 4, 0, 10, 3, new byte[]{0, 0}, 2, NO_PASSWORD));
        assertEquals(USER1, tags(tags, 1).get(EPC1));

        assertEquals(0, module.startRead());
        // A second startRead while the first run is still going is refused with -1.
        assertEquals(-1, module.startRead());
        assertEquals(0, module.stopInventory());
        assertEquals("", end.next());

        Tag6C found = module.findEpc(EPC3);
        assertEquals(EPC3, found.epcId);
        // For an EPC that no tag has, findEpc gives null rather than an empty Tag6C.
        assertNull(module.findEpc("0000"));
    }

    @Test
    public void readsTagMemoryByEpcAndByTid() {
        assertEquals(TID1, module.readTag(EPC1, 2, 0, 6, NO_PASSWORD));
        assertEquals(USER1, module.readDataByTid(TID1, 3, 0, 2, NO_PASSWORD));
        // Starting at word 30, four words run past the end of the USER bank, and a failed read
        // gives "" rather than partial data.
        assertEquals("past the USER bank", "", module.readTag(EPC1, 3, 30, 4, NO_PASSWORD));
        assertEquals("a 33-word read is split and fails as a whole", "", module.readTag(EPC1, 3, 0, 33, NO_PASSWORD));
        // 32 words are 64 bytes, that is 128 hex digits.
        assertEquals(64 * 2, module.readTag(EPC1, 3, 0, 32, NO_PASSWORD).length());
    }

    @Test
    public void writesTagMemoryByEpcAndByTid() {
        // writeTag takes the password before the bank and has no word count, unlike readTag; the
        // count follows from the data length.
        assertEquals(0, module.writeTag(EPC1, NO_PASSWORD, 3, 0, "ABCD1234"));
        assertEquals("ABCD1234", module.readTag(EPC1, 3, 0, 2, NO_PASSWORD));
        assertEquals(0, module.writeTagByTid(TID1, 3, 2, NO_PASSWORD, "BEEF"));
        assertEquals("BEEF", module.readDataByTid(TID1, 3, 2, 1, NO_PASSWORD));
        // "ABC" is an odd number of hex digits and so not whole words. The simulated WriteData_G2
        // refuses it with 0xFF.
        assertEquals("whole words only", 0xFF, module.writeTag(EPC1, NO_PASSWORD, 3, 0, "ABC"));
        // 0xFC is the simulated module's tag-error code; a write into the locked TID bank ends
        // with it.
        assertEquals("TID is locked", 0xFC, module.writeTag(EPC1, NO_PASSWORD, 2, 0, "1234"));
    }

    @Test
    public void writesEpcWithItsPc() {
        String newEpc = "1111222233334444";
        assertEquals(0, module.writeTagEpc(EPC1, NO_PASSWORD, newEpc));
        assertNull(module.findEpc(EPC1));
        // Word 1 of bank 1 is the PC. After a 4-word EPC it reads "2000", that is 4 << 11, so the
        // PC was written along with the EPC.
        assertEquals("2000", module.readTag(newEpc, 1, 1, 1, NO_PASSWORD));
        assertEquals(0, module.writeTagEpcByTid(TID3, ACCESS3, "AAAABBBBCCCCDDDDEEEEFFFF"));
        assertNotNull(module.findEpc("AAAABBBBCCCCDDDDEEEEFFFF"));
        // writeEpcString names no tag; the simulated WriteEPC_G2 writes to the first live tag of
        // the field.
        assertEquals(0, module.writeEpcString("123456789012345678901234", NO_PASSWORD));
        assertNotNull(module.findEpc("123456789012345678901234"));
    }

    @Test
    public void lockedBankAsksForTheAccessPassword() {
        // Lock type 2 on bank 3 makes later writes need the access password. With a zero password
        // they give 0xFC, with a wrong one 5 (the access password error), and with ACCESS3 they
        // give 0.
        assertEquals(0, module.lockTag(EPC3, ACCESS3, 3, 2));
        assertEquals(0xFC, module.writeTag(EPC3, NO_PASSWORD, 3, 0, "1111"));
        assertEquals("wrong access password", 5, module.writeTag(EPC3, "11111111", 3, 0, "1111"));
        assertEquals(0, module.writeTag(EPC3, ACCESS3, 3, 0, "1111"));
        // Lock type 0 undoes the lock, so a write with no password succeeds again.
        assertEquals(0, module.lockTag(EPC3, ACCESS3, 3, 0));
        assertEquals(0, module.writeTag(EPC3, NO_PASSWORD, 3, 0, "2222"));

        // Six TID words select the tag. The 1 is the protect flag, which the simulated LockbyTID
        // turns into lock type 2.
        assertEquals(0, module.lockbyTID(6, TID3, 3, 1, ACCESS3));
        assertEquals(0xFC, module.writeTagByTid(TID3, 3, 0, NO_PASSWORD, "3333"));
    }

    @Test
    public void killedTagAnswersNoMore() {
        // 9 is the simulated module's kill-password error; the tag stays alive until the right
        // password is used.
        assertEquals("wrong kill password", 9, module.killTag(EPC2, "00000001"));
        assertEquals(0, module.killTag(EPC2, KILL2));
        assertNull(module.findEpc(EPC2));
        assertEquals(0, module.killTagByTid(4, TID4, "4D5E6F70"));
        assertEquals(0, module.inventorySingle());
        // Both killed tags, EPC2 and the tag behind TID4, drop out, and only EPC1 and EPC3 still
        // answer.
        assertEquals(Arrays.asList(EPC1, EPC3), Arrays.asList(tags(tags, 3).keySet().toArray()));
    }

    @Test
    public void outputPowerStaysWithinTheLimit() {
        assertEquals(0, module.setOutputPower(20));
        assertEquals(20, module.getOutputPower());
        // 34 is one above the highest power of 33 the simulated module accepts. The refused call
        // leaves the power at 20.
        assertEquals(0xFF, module.setOutputPower(34));
        assertEquals(20, module.getOutputPower());
        // This restores 30, the module's starting power, for later tests.
        assertEquals(0, module.setOutputPower(30));
    }

    @Test
    public void frequencyAndCustomRegionReadBack() {
        assertEquals(0, module.setFrequencyRegion(3, 2, 17));
        RfidDate region = module.getFrequencyRegion();
        assertEquals(3, region.getbtRegion());
        assertEquals(2, region.getbtFrequencyStart());
        assertEquals(17, region.getbtFrequencyEnd());
        // Region 3 has 20 channels, numbered 0 to 19, so an end channel of 20 is out of range.
        assertEquals("the region has 20 channels", 0xFF, module.setFrequencyRegion(3, 2, 20));

        assertEquals(0, module.setCustomRegion(0, 250, 10, 920125));
        CustomRegionBean custom = module.getCustomRegion();
        // The spacing reads back as 250, two steps of 125 kHz. A spacing of 300 is not a whole
        // number of such steps and is refused with -3.
        assertEquals(250, custom.FreSpace[0]);
        assertEquals(10, custom.FreNum[0]);
        assertEquals(920125, custom.StartFre[0]);
        assertEquals("not a whole number of steps", -3, module.setCustomRegion(0, 300, 10, 920125));
        // The simulated SetCustomRegion allows at most 60 channels.
        assertEquals(0xFF, module.setCustomRegion(0, 250, 61, 920125));
        // This restores region 1 with channels 0 to 49, the module's starting values.
        assertEquals(0, module.setFrequencyRegion(1, 0, 49));
    }

    @Test
    public void readerSettingsReadBack() {
        assertEquals(0, module.setProfile(2));
        assertEquals(2, module.getProfile()[0]);
        assertEquals(0, module.setRange(0x35));
        assertEquals(0x35, module.getRange());
        assertEquals(0, module.setFocus(1));
        assertEquals(1, module.getFocus());
        // Focus has to go back to 0: while configuration 8 is 1, each simulated round keeps only
        // its strongest tag, and the other tests' inventories would shrink to one tag.
        assertEquals(0, module.setFocus(0));
        assertEquals(0, module.setDwellTime(5));
        assertEquals(5, module.getDwellTime());
        assertEquals(0, module.setScanInterval(100));
        assertEquals(100, module.getScanInterval());
        assertEquals(0xFF, module.setScanInterval(201));
        // The scan interval is put back to 0 because settings outlive the test; 201 was refused
        // with 0xFF.
        assertEquals(0, module.setScanInterval(0));
    }

    @Test
    public void inventoryParametersKeepWhatIsNotSet() {
        RfidParameter change = new RfidParameter();
        change.QValue = 5;
        change.Memory = 3;
        // Only QValue and Memory are set here. Fields left at their defaults are kept as they
        // were, not overwritten.
        module.setInventoryParameter(change);
        RfidParameter now = module.getInventoryParameter();
        assertEquals(5, now.QValue);
        assertEquals(3, now.Memory);
        assertEquals("set on connect and kept", 1, now.Session);
        assertEquals(NO_PASSWORD, now.Password);
    }

    @Test
    public void masksLimitTheInventory() {
        assertEquals(0, module.addMask(1, 8, 24, EPC2));
        // The simulated round accepts a tag that matches any one of the listed masks, so the two
        // masks add up to EPC2 and EPC4.
        assertEquals(0, module.addMask(1, 8, 24, EPC4));
        assertEquals(0, module.inventorySingle());
        assertEquals(Arrays.asList(EPC2, EPC4), Arrays.asList(tags(tags, 3).keySet().toArray()));
        // "303" is three hex digits, not a whole number of bytes, and is refused with 0xFF.
        assertEquals("whole bytes only", 0xFF, module.addMask(1, 8, 3, "303"));
        assertEquals(0, module.clearMask());
        tags.answers.clear();
        assertEquals(0, module.inventorySingle());
        assertEquals(4, tags(tags, 4).size());
    }

    @Test
    public void readerInformation() {
        // These are fixed answers of the simulated module: version bytes 3 and 12, temperature
        // "34" and reader type 0x71.
        assertEquals("3.12", module.getFirmwareVersion());
        assertEquals("34", module.getReaderTemperature());
        assertEquals("R", module.getModuleFirmware());
        assertEquals(0x71, module.getReaderType());
        assertFalse(module.getDeviceId().isEmpty());
        assertTrue(module.isLive());
        assertTrue(module.isConnected());
    }

    @Test
    public void ledInventoryFindsTheListedTags() {
        // Type 2 and an empty EPC list are both refused with -1, and no run is started.
        assertEquals(-1, module.startInventoryLed(2, Collections.singletonList(EPC3)));
        assertEquals(-1, module.startInventoryLed(0, Collections.<String>emptyList()));
        assertEquals(0, module.startInventoryLed(0, Collections.singletonList(EPC3)));
        // The continuous run reports EPC3 in both answers taken, so the key set has a single
        // entry.
        assertEquals(Collections.singleton(EPC3), tags(tags, 2).keySet());
        module.stopInventoryLed();
        assertEquals("", end.next());
    }

    @Test
    public void sdkLogSwitch() {
        // ShadowLog keeps the android.util.Log output of the whole test process, so it is cleared
        // first so that logs from earlier calls don't count.
        ShadowLog.clear();
        module.enableLog(false);
        module.getFirmwareVersion();
        assertTrue(ShadowLog.getLogsForTag("RFIDRoyalRayImpl").isEmpty());
        module.enableLog(true);
        module.getFirmwareVersion();
        assertFalse(ShadowLog.getLogsForTag("RFIDRoyalRayImpl").isEmpty());
    }

    @Test
    public void disconnectAndReleaseDropTheReader() {
        assertTrue(module.disconnect());
        assertFalse(module.isConnected());
        assertEquals(-1, module.startInventory(1));
        // With no link, startInventory answers -1 and getFirmwareVersion answers "".
        assertEquals("", module.getFirmwareVersion());
        assertTrue(module.connect());
        module.release();
        // After release, the module answers "unknown" and -1 until init or connect is called
        // again.
        assertEquals("unknown", module.getModuleFirmware());
        assertEquals(-1, module.getOutputPower());
        JsCallback init = new JsCallback();
        module.init(init);
        assertEquals("a released reader is built anew", true, init.next());
        assertEquals(0, module.inventorySingle());
        assertEquals(4, tags(tags, 4).size());
        module.release();
        // connect() also has to work straight after release, without init; @After releases once
        // more.
        assertTrue(module.connect());
        assertTrue(module.isConnected());
    }
}
