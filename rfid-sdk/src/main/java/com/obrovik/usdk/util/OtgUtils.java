/*
 * Switches the pogo pin power setting to "1" or "0" through DeviceManager and logs each request;
 * the tests read that setting back to check power control.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;

/**
 * Powers the RFID module on the pogo pin through the terminal's settings service.
 */
public class OtgUtils {

    public static final String POGO_PIN_ENABLE = "persist.sys.pogopin.enable";

    public static void setPOGOPINEnable(boolean enable) {
        LogUtils.v("OtgUtils", "setPOGOPINEnable()  " + enable);
        new DeviceManager().setSettingProperty(POGO_PIN_ENABLE, enable ? "1" : "0");
    }
}
