/*
 * Tests the life cycle of the USDKManager singleton against the simulated terminal: init with and
 * without a listener, the pogo variant, the asynchronous feature request and power switching. Each
 * test ends by restoring DevConfig.dev and releasing the manager, so the next getInstance call
 * builds a new one.
 */
package com.obrovik.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.device.DeviceManager;

import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.util.DevConfig;
import com.obrovik.usdk.util.OtgUtils;
import com.uni.rfidSDK.JsCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class USDKManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> status = new LinkedBlockingQueue<>();

    @After
    public void release() {
        // One test blanks the device path to force a failure, so the default path is written back
        // here.
        DevConfig.dev = "/dev/ttyHSL0";
        USDKManager.getInstance().release();
    }

    @Test
    public void initLeavesAConnectedManagerAndKeepsIt() {
        USDKManager.getInstance(context).init(context);
        RfidManager rfid = USDKManager.getInstance().getRfidManager();
        long end = System.currentTimeMillis() + 5000;
        // init(context) takes no listener, so the test polls isConnected for up to 5 s.
        while (!rfid.isConnected() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue(rfid.isConnected());
        rfid.disConnect();
        // A second init on the same instance reconnects the existing RfidManager instead of
        // building a new one, and getFeatureManager returns that same object.
        USDKManager.getInstance().init(context);
        assertTrue("a later init reconnects the same manager", rfid.isConnected());
        assertSame(rfid, USDKManager.getInstance().getFeatureManager(USDKManager.FEATURE_TYPE.RFID));
    }

    @Test
    public void initWithListenerReportsSuccessOrFail() {
        USDKManager.getInstance().init(context, status::add);
        assertEquals(USDKManager.STATUS.SUCCESS, JsCallback.await(status));
        RfidManager first = USDKManager.getInstance().getRfidManager();
        // An empty device path makes the pogo init fail, and by the time FAIL arrives the manager
        // it replaced must be disconnected.
        DevConfig.dev = "";
        USDKManager.getInstance().initPogo(context, status::add);
        assertEquals(USDKManager.STATUS.FAIL, JsCallback.await(status));
        assertFalse("the manager it replaces is disconnected", first.isConnected());
    }

    @Test
    public void featureManagerAsyncConnectsTheRfidFeature() {
        // A BARCODE request is still answered for the RFID feature, with a connected RfidManager.
        USDKManager.getInstance(context).getFeatureManagerAsync(USDKManager.FEATURE_TYPE.BARCODE,
                (type, result) -> status.add(type + " " + result));
        assertEquals("RFID SUCCESS", JsCallback.await(status));
        assertTrue(USDKManager.getInstance().getRfidManager().isConnected());
    }

    @Test
    public void powerDisconnectAndRelease() {
        USDKManager manager = USDKManager.getInstance();
        // Power on writes "1" to the pogo pin setting; release writes "0" and drops the singleton,
        // so getInstance then returns a new object.
        manager.powerControll(true);
        assertEquals("1", new DeviceManager().getSettingProperty(OtgUtils.POGO_PIN_ENABLE));
        manager.init(context, status::add);
        assertEquals(USDKManager.STATUS.SUCCESS, JsCallback.await(status));
        // disConnect clears the RfidManager, so the getter returns null.
        manager.disConnect();
        assertNull(manager.getRfidManager());
        manager.release();
        assertEquals("0", new DeviceManager().getSettingProperty(OtgUtils.POGO_PIN_ENABLE));
        assertNotSame(manager, USDKManager.getInstance());
    }
}
