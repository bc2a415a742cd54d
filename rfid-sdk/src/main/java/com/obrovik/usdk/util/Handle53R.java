/*
 * Drives the 53R handle by writing two persistent settings through DeviceManager, gated by a
 * process-wide support flag. The caller first calls isSupport53R, then HandleEnableOtg, waits the
 * delay it returns and only then connects. Without the flag, every step leaves the settings
 * untouched and only the returned delay differs.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;

/**
 * The 53R handle: its OTG power and its link to the reader. The handle steps act only after
 * isSupport53R(true).
 */
public class Handle53R {

    public static final String HANDLE_53R_OTG = "persist.sys.53r.otg";
    public static final String HANDLE_53R_CONNECT = "persist.sys.53r.connect";
    /** Time the module needs after power-up before it answers. */
    public static final int MODULE_POWER_UP_MS = 1000;
    /** Time the 53R handle needs after its OTG power is switched on. */
    public static final int HANDLE_POWER_UP_MS = 1500;

    /**
     * Volatile, so a flag set on one thread is seen by the thread that later switches power.
     */
    private static volatile boolean support53R = false;

    public static void isSupport53R(boolean enable) {
        support53R = enable;
    }

    /**
     * Switches the handle's OTG power and returns the delay in ms to wait before connecting.
     */
    public static int HandleEnableOtg(boolean enable) {
        if (!enable) {
            if (support53R) {
                new DeviceManager().setSettingProperty(HANDLE_53R_OTG, "0");
            }
            return 0;
        }
        if (support53R) {
            new DeviceManager().setSettingProperty(HANDLE_53R_OTG, "1");
            return HANDLE_POWER_UP_MS;
        }
        // Without a handle, only the module's own start-up time is waited for: 1000 ms instead of
        // 1500.
        return MODULE_POWER_UP_MS;
    }

    public static void connect53RHandle() {
        if (support53R) {
            new DeviceManager().setSettingProperty(HANDLE_53R_CONNECT, "1");
        }
    }

    public static void disConnect53RHandle() {
        if (support53R) {
            new DeviceManager().setSettingProperty(HANDLE_53R_CONNECT, "0");
        }
    }
}
