/*
 * Drives the two uni-app modules and the grip manager in turn, printing each call with its answer.
 * RFIDSDKModule is initialised, given tag and end callbacks and run through a short inventory. It
 * then reads the TID of the first tag seen, writes its USER memory and reads it back.
 * RFIDSDKModuleTID4or6 runs an inventory of about three seconds, and the grip manager's battery,
 * module and version events are printed last. run(ms) lets the simulated host work between calls.
 */
package com.uni.rfidSDK;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.grip.RFID53RStatusCallBack;
import com.obrovik.usdk.rfid.RFIDGripManager;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The example: plays the uni-app host and JS under Robolectric and prints every answer. Run it
 * with the command in README.md; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void show(String call, Object answer) {
        // Text answers are printed as they are, and all others as JSON.
        System.out.println(call + " -> " + (answer instanceof String ? answer : JSON.toJSONString(answer)));
    }

    /** Prints what JS has been given so far, waiting for the first answer, and returns that. */
    private static Object drain(String name, JsCallback callback) {
        // Only the first answer is waited for; anything else already queued is printed without
        // waiting, and the first answer is returned.
        Object first = callback.next();
        Object answer = first;
        while (answer != null) {
            show(name, answer);
            answer = callback.answers.poll();
        }
        return first;
    }

    /** Lets the host run for ms milliseconds. */
    private static void run(long ms) {
        // Waiting on a queue that never fills just runs the main looper for ms.
        JsCallback.await(new LinkedBlockingQueue<>(), ms);
    }

    @Test
    public void run() {
        System.out.println("== RFIDSDKModule");
        RFIDSDKModule module = new RFIDSDKModule();
        // The module reaches its host through this instance, so it is set by hand before any call.
        module.mUniSDKInstance = new UniSDKInstance(context);
        JsCallback init = new JsCallback();
        module.init(init);
        drain("init", init);
        show("getFirmwareVersion", module.getFirmwareVersion());
        show("getReaderType", module.getReaderType());
        JsCallback tags = new JsCallback();
        JsCallback end = new JsCallback();
        module.onInventoryTag(tags);
        module.onInventoryTagEnd(end);
        // Query mode 1 is used for the inventory, and mode 0 again for the single-tag calls below.
        module.setQueryMode(1);
        show("startInventory", module.startInventory(1));
        run(300);
        show("stopInventory", module.stopInventory());
        // The EPC of the first tag event is used for the read and write that follow.
        String epc = ((JSONObject) drain("onInventoryTag", tags)).getString("epc");
        drain("onInventoryTagEnd", end);
        module.setQueryMode(0);
        show("readTag TID", module.readTag(epc, 2, 0, 6, "00000000"));
        // Writes 12345678 to USER from word 0, then reads the same two words back.
        show("writeTag USER", module.writeTag(epc, "00000000", 3, 0, "12345678"));
        show("readTag USER", module.readTag(epc, 3, 0, 2, "00000000"));
        show("release", "done");
        module.release();

        System.out.println("== RFIDSDKModuleTID4or6");
        RFIDSDKModuleTID4or6 tid = new RFIDSDKModuleTID4or6();
        tid.mUniSDKInstance = new UniSDKInstance(context);
        JsCallback initRfid = new JsCallback();
        tid.initRFID(initRfid);
        drain("initRFID", initRfid);
        JsCallback datas = new JsCallback();
        JsCallback inventoryEnd = new JsCallback();
        tid.registerCallbackDatas(datas);
        tid.registerCallbackInventoryEnd(inventoryEnd);
        JsCallback started = new JsCallback();
        tid.startInventory(1, started);
        drain("startInventory", started);
        // Gives the inventory about 3.2 s of looper time before stopping it.
        run(3200);
        tid.stopInventory();
        drain("registerCallbackDatas", datas);
        drain("registerCallbackInventoryEnd", inventoryEnd);
        tid.release();

        System.out.println("== RFIDGripManager");
        BlockingQueue<String> grip = new LinkedBlockingQueue<>();
        RFIDGripManager.getInstance().monitorRFDT50Status(context, new RFID53RStatusCallBack() {
            @Override
            public void onReadBatteryInfo(int level, boolean flag) {
                grip.add("onReadBatteryInfo level " + level + ", status 0: " + flag);
            }

            @Override
            public void onModuleStatus(int status) {
                grip.add("onModuleStatus " + status);
            }
        });
        RFIDGripManager.getInstance().getModuleVersion(version -> grip.add("onVersionInfo " + version));
        // Prints the first three grip events, in the order they arrive.
        for (int i = 0; i < 3; i++) {
            System.out.println(JsCallback.await(grip));
        }
        RFIDGripManager.getInstance().closeModelStatus();
    }
}
