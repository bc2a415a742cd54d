/*
 * Two-step inventory callback: one call per tag with its values as text, then one call that closes
 * the round.
 */
package com.obrovik.usdk.rfid.aidl;

/**
 * Receives tags during inventory (EPC, read data and RSSI) and the end of each inventory round.
 */
public interface IRfidCallback {

    void onInventoryTag(String epc, String data, String rssi);

    void onInventoryTagEnd();
}
