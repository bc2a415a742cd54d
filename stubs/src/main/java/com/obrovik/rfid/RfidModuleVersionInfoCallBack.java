/*
 * Stand-in for the back-cover (grip) accessory's library: the version callback. Not the accessory
 * maker's code.
 */
package com.obrovik.rfid;

public interface RfidModuleVersionInfoCallBack {

    void onVersionInfo(String version);
}
