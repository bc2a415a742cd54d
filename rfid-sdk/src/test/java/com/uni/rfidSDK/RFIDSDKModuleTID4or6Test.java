/*
 * Robolectric tests call RFIDSDKModuleTID4or6 the way JS does and read the answers that reach
 * JsCallback objects. Most answers are a JSONObject whose "code" is a string; setQueryMode and
 * startInventory answer with a bare Integer. Every test reaches a connected reader through
 * initRFID, which expects code "0", and @After releases the module so no link carries over. Calls
 * made while no reader is connected answer -10 in whichever of the two forms the call uses.
 */
package com.uni.rfidSDK;

import static com.uni.rfidSDK.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.USDKManager;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.util.DevConfig;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RFIDSDKModuleTID4or6 as JS calls it, with the simulated reader behind the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class RFIDSDKModuleTID4or6Test {

    private final RFIDSDKModuleTID4or6 module = new RFIDSDKModuleTID4or6();

    {
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void release() {
        module.release();
    }

    /**
     * The next answer is cast to JSONObject, so this helper works only for calls that answer with
     * JSON; Integer answers are read with next() directly.
     */
    private static String code(JsCallback callback) {
        return ((JSONObject) callback.next()).getString("code");
    }

    private void initRFID() {
        JsCallback init = new JsCallback();
        module.initRFID(init);
        assertEquals("0", code(init));
    }

    @Test
    public void initRfidAnswersWithACode() {
        // Before any init, the same not-connected code -10 comes back as an Integer from
        // setQueryMode and as the JSON string "-10" from inventorySingle.
        JsCallback early = new JsCallback();
        module.setQueryMode(1, early);
        assertEquals(-10, early.next());
        module.inventorySingle(early);
        assertEquals("-10", code(early));

        // Another link moves the reader to another baud rate, so it can't be reached at 115200.
        RfidManager other = new RfidManager();
        assertTrue(other.connectCom(DevConfig.dev, DevConfig.BaudRate));
        // In the simulated module (ReaderHelp) the baud rate is one static value, and Connect
        // fails with 0x30 unless the requested rate equals it. That is why init answers "-10"
        // here.
        assertEquals(0, other.setBaudRate(57600));
        JsCallback init = new JsCallback();
        module.initRFID(init);
        assertEquals("-10", code(init));
        // The rate has to go back to 115200 before the link is released, because it outlives every
        // link and would make each later init in the run fail.
        assertEquals(0, other.setBaudRate(115200));
        other.release();
        initRFID();
        // The connection that init makes is visible on the RfidManager held by the USDKManager
        // singleton.
        assertTrue(USDKManager.getInstance().getRfidManager().isConnected());
    }

    @Test
    public void inventoryAlternatesSixAndFourWordTidsUntilStopped() {
        initRFID();
        JsCallback datas = new JsCallback();
        JsCallback inventoryEnd = new JsCallback();
        module.registerCallbackDatas(datas);
        module.registerCallbackInventoryEnd(inventoryEnd);
        JsCallback started = new JsCallback();
        module.startInventory(1, started);
        assertEquals(0, started.next());

        boolean sixWords = false;
        boolean fourWords = false;
        // The loop ends only once it has seen both a 24-digit (6-word) TID and a 16-digit (4-word)
        // one. Any 16-digit TID must equal TID4, the one listed 4-word TID.
        while (!(sixWords && fourWords)) {
            JSONObject tag = (JSONObject) datas.next();
            String tid = tag.getString("data");
            if (tid.length() == 16) {
                assertEquals("only listed 4-word TIDs pass", TID4, tid);
                fourWords = true;
            } else {
                assertEquals(24, tid.length());
                sixWords = true;
            }
        }
        // Stopping is confirmed by the end callback, whose JSON code is "0".
        module.stopInventory();
        assertEquals("0", ((JSONObject) inventoryEnd.next()).getString("code"));
    }

    @Test
    public void singleInventoryAnswersWithTheFirstTag() {
        initRFID();
        JsCallback single = new JsCallback();
        module.inventorySingle(single);
        JSONObject tag = (JSONObject) single.next();
        assertEquals("0", tag.getString("code"));
        assertFalse(tag.getString("epc").isEmpty());
        // inventorySingle answers exactly once, with the first tag; poll gives null because no
        // second answer was queued.
        assertEquals(null, single.answers.poll());
    }

    @Test
    public void powerIsSetAndReadAsJson() {
        initRFID();
        JsCallback set = new JsCallback();
        module.setPower(25, set);
        assertEquals("0", code(set));
        JsCallback get = new JsCallback();
        module.getPower(get);
        // getPower reports the power as the "msg" string, not as the code.
        assertEquals("25", ((JSONObject) get.next()).getString("msg"));
        module.setPower(40, set);
        // 40 is refused with "255", which is 0xFF, the parameter error ReaderHelp.SetRfPower
        // returns above 33.
        assertEquals("255", code(set));
        // This puts back 30, ReaderHelp's starting power, because module settings are static and
        // outlive the test.
        module.setPower(30, set);
    }

    @Test
    public void readAndWriteByEpcAndTid() {
        initRFID();
        JsCallback write = new JsCallback();
        // Arguments are EPC, bank 3 (USER), start word 0, word count, password and data;
        // "12345678" is exactly 2 words.
        module.writeTag(EPC1, 3, 0, 2, NO_PASSWORD, "12345678", write);
        assertEquals("0", code(write));
        JsCallback read = new JsCallback();
        module.readTag(EPC1, 3, 0, 2, NO_PASSWORD, read);
        assertEquals("12345678", ((JSONObject) read.next()).getString("data"));
        // The word written by TID is read back by EPC, which holds only if TID1 and EPC1 belong to
        // the same tag.
        module.writeTagByTid(TID1, 3, 0, 1, NO_PASSWORD, "ABCD", write);
        assertEquals("0", code(write));
        module.readTag(EPC1, 3, 0, 1, NO_PASSWORD, read);
        assertEquals("ABCD", ((JSONObject) read.next()).getString("data"));
        module.readTag("0000", 3, 0, 1, NO_PASSWORD, read);
        // An EPC that matches no tag in the field answers "-2".
        assertEquals("no such tag", "-2", code(read));
    }

    @Test
    public void queryModeAndDisconnect() {
        initRFID();
        JsCallback mode = new JsCallback();
        module.setQueryMode(1, mode);
        assertEquals(0, mode.next());
        // Query mode 1 is passed through to the shared RfidManager.
        assertEquals(1, USDKManager.getInstance().getRfidManager().getQueryMode());
        module.disconnect();
        assertFalse(USDKManager.getInstance().getRfidManager().isConnected());
        // After disconnect, setQueryMode and startInventory answer Integer -10, and
        // inventorySingle answers JSON "-10".
        module.setQueryMode(0, mode);
        assertEquals(-10, mode.next());
        module.startInventory(1, mode);
        assertEquals(-10, mode.next());
        module.inventorySingle(mode);
        assertEquals("-10", code(mode));

        // A fresh initRFID after disconnect makes the module usable again. A continuous inventory
        // then delivers tags, and stopInventory ends it so no background run outlives the test.
        initRFID();
        JsCallback datas = new JsCallback();
        module.registerCallbackDatas(datas);
        module.startInventory(1, mode);
        assertEquals(0, mode.next());
        assertFalse(((JSONObject) datas.next()).getString("epc").isEmpty());
        module.stopInventory();
    }
}
