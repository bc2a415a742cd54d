/*
 * Stand-in for the back-cover (grip) accessory's library: the battery and module-state callback.
 * Not the accessory maker's code.
 */
package com.obrovik.rfid;

import java.util.Map;

public interface RfidReaderMangeModuleInfoCallBack {

    /** Integer "BatteryLevel" (0-100) and Integer "BatteryStatus" (0 charging, 1 discharging). */
    void onReadBatteryInfo(Map<String, Object> result);

    /** "0" disconnected, "1" connected, "2" not connected, "3" back cover attached. */
    void onModuleStatus(String states);
}
