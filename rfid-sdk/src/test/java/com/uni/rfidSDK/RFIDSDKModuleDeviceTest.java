/*
 * Robolectric tests call RFIDSDKModule's device-side methods and check their effect through a
 * DeviceManager, reading the setting keys named by OtgUtils, ScanHeadUtils and Handle53R. Each
 * test gets its own module, bound to a UniSDKInstance on the Robolectric application. The @After
 * step turns 53R support off and releases the sound, so every test starts with no 53R handling and
 * no loaded prompt. Answers to JS arrive on a JsCallback and are taken with next() or by polling
 * its answers queue.
 */
package com.uni.rfidSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.device.DeviceManager;

import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.OtgUtils;
import com.obrovik.usdk.util.ScanHeadUtils;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * The JS calls of RFIDSDKModule that need no reader: power and switches, sound, hex helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class RFIDSDKModuleDeviceTest {

    /**
     * A second DeviceManager can read what the module wrote only because the DeviceManager here
     * keeps settings for the whole process, in a static map or in a file for keys starting
     * "File-", and not per instance.
     */
    private final DeviceManager settings = new DeviceManager();
    private final RFIDSDKModule module = new RFIDSDKModule();

    {
        // JUnit builds a new test instance for each test method, so this block runs before every
        // test.
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        module.isSupport53R(false);
        module.soundRelease();
    }

    @Test
    public void powerSwitchesThePogoPinAndAnswersJs() {
        JsCallback callback = new JsCallback();
        module.power(true, callback);
        assertEquals("1", settings.getSettingProperty(OtgUtils.POGO_PIN_ENABLE));
        assertEquals(true, callback.next());
        module.power(false, callback);
        assertEquals("0", settings.getSettingProperty(OtgUtils.POGO_PIN_ENABLE));
        assertEquals(true, callback.answers.poll());
    }

    @Test
    public void scanHeadAnd53RHandleSwitches() {
        module.enableScanHead(true);
        assertEquals("1", settings.getSettingProperty(ScanHeadUtils.SCAN_HEAD_ENABLE));
        module.enableScanHead(false);
        assertEquals("0", settings.getSettingProperty(ScanHeadUtils.SCAN_HEAD_ENABLE));

        // The handle is preset to "0" so the first power(true) can be seen to leave it alone while
        // 53R support is off, as @After leaves it. A null callback is passed to both calls, so
        // power must run without anyone to answer.
        settings.setSettingProperty(Handle53R.HANDLE_53R_OTG, "0");
        module.power(true, null);
        assertEquals("without 53R support the handle is left alone", "0", settings.getSettingProperty(Handle53R.HANDLE_53R_OTG));
        module.isSupport53R(true);
        module.power(true, null);
        assertEquals("1", settings.getSettingProperty(Handle53R.HANDLE_53R_OTG));
    }

    @Test
    public void soundLoadsThePromptAndPlaysIt() throws Exception {
        // soundPlay gives -1 whenever no sound is loaded, both before soundInit and after
        // soundRelease; soundInit gives a positive id.
        assertEquals("no sound before init", -1, module.soundPlay(1));
        int soundId = module.soundInit();
        assertTrue(soundId > 0);
        assertTrue(module.soundPlay(soundId) > 0);
        module.soundRelease();
        assertEquals(-1, module.soundPlay(soundId));
        // The prompt resource is read directly to check that it begins with the four ASCII bytes
        // of a RIFF container header.
        try (InputStream beep = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.scan_new)) {
            byte[] head = new byte[4];
            assertEquals(4, beep.read(head));
            assertEquals("RIFF", new String(head, "US-ASCII"));
        }
    }

    @Test
    public void hexHelpersConvertBothWays() {
        // The expected PC values equal the EPC word count shifted left by 11 bits. 24 hex digits
        // are 6 words, and 6 << 11 is 0x3000; 16 digits are 4 words, and 4 << 11 is 0x2000.
        assertEquals("3000", module.calcForPC("E2000017221101441890ABCD"));
        assertEquals("2000", module.calcForPC("E200001722110144"));
        assertEquals("", module.calcForPC(""));
        assertEquals("AB", module.hexToASCII("4142"));
        assertEquals("odd length", "", module.hexToASCII("414"));
        assertEquals("4142", module.asciiToHex("AB"));
        assertEquals("", module.asciiToHex(null));
        assertEquals("0AFF", module.bytes2HexString(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, module.stringToByteArray("0A FF"));
        // The result keeps the length of the three tokens, and the entries from the bad token on
        // stay zero.
        assertArrayEquals("stops at the first bad token", new byte[]{0x0A, 0, 0}, module.stringToByteArray("0A ZZ 01"));
    }
}
