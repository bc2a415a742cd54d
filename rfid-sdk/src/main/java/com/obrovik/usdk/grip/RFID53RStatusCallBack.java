/*
 * Callback pair for a back-cover monitor: one call for each battery reading and one for each
 * module state change.
 */
package com.obrovik.usdk.grip;

/**
 * Back-cover battery and module state. flag is true while the battery status is 0.
 */
public interface RFID53RStatusCallBack {

    void onReadBatteryInfo(int level, boolean flag);

    void onModuleStatus(int status);
}
