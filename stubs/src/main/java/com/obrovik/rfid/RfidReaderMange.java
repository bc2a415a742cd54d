/*
 * Stand-in for the back-cover (grip) accessory's library and the accessory itself: a simulated
 * back cover with a battery and an RFID module that can be switched on, off and rebooted. Once
 * monitoring starts it reports its battery and module state from a background thread, and again
 * whenever a call changes them; after release it reports nothing. Not the accessory maker's code.
 */
package com.obrovik.rfid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RfidReaderMange {

    private static final String VERSION = "RFDT50-V1.0.3";
    private static final String MODEL = "RFDT50";
    private static final int REBOOT_MS = 300;
    private static RfidReaderMange mInstance;

    private ExecutorService mWorker;
    private RfidReaderMangeModuleInfoCallBack mCallBack;
    private boolean mLog;
    private int mBatteryLevel = 80;
    private int mBatteryStatus = 1;
    private String mModuleState = "3";

    public static synchronized RfidReaderMange getInstance() {
        if (mInstance == null) {
            mInstance = new RfidReaderMange();
        }
        return mInstance;
    }

    public synchronized void setEnableLog(boolean enable) {
        mLog = enable;
    }

    public synchronized void initialize(Context context) {
        if (mWorker == null) {
            mWorker = Executors.newSingleThreadExecutor();
        }
    }

    /** Reports the battery and the module state now, and the state again at each change. */
    public synchronized void startMonitorModuleInfo(RfidReaderMangeModuleInfoCallBack callBack) {
        mCallBack = callBack;
        post(this::reportBattery);
        reportState(mModuleState);
    }

    public synchronized void getModuleVersion(final RfidModuleVersionInfoCallBack callBack) {
        post(() -> callBack.onVersionInfo(VERSION));
    }

    public synchronized void enableRFIDModule() {
        reportState("1");
    }

    public synchronized void disableRFIDModule() {
        reportState("0");
    }

    public synchronized String getRfidModel() {
        return MODEL;
    }

    /** The module drops off and comes back after a short while. */
    public synchronized void rebootModule() {
        reportState("0");
        post(() -> {
            try {
                Thread.sleep(REBOOT_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (mWorker != null) reportState("1");
            }
        });
    }

    public synchronized void release() {
        if (mWorker != null) {
            mWorker.shutdownNow();
            mWorker = null;
        }
        mCallBack = null;
    }

    private void reportBattery() {
        Map<String, Object> result = new HashMap<>();
        synchronized (this) {
            result.put("BatteryLevel", mBatteryLevel);
            result.put("BatteryStatus", mBatteryStatus);
        }
        RfidReaderMangeModuleInfoCallBack callBack = mCallBack;
        if (callBack != null) callBack.onReadBatteryInfo(result);
    }

    private void reportState(final String state) {
        mModuleState = state;
        post(() -> {
            RfidReaderMangeModuleInfoCallBack callBack = mCallBack;
            if (mLog) System.out.println("RfidReaderMange module state " + state);
            if (callBack != null) callBack.onModuleStatus(state);
        });
    }

    private void post(Runnable task) {
        if (mWorker != null) mWorker.execute(task);
    }
}
