/*
 * Writes "1" or "0" to the scan head setting through a fresh DeviceManager on every call, and
 * keeps no state.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;

/**
 * Switches the terminal's barcode scan head through the settings service.
 */
public class ScanHeadUtils {

    public static final String SCAN_HEAD_ENABLE = "persist.sys.scanhead.enable";

    public static void enableScanHead(boolean enable) {
        new DeviceManager().setSettingProperty(SCAN_HEAD_ENABLE, enable ? "1" : "0");
    }
}
