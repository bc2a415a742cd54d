/*
 * Stand-in for the UHF reader module's serial library (com.rfid.transpacket): a simulated module
 * with a field of tags. Not the vendor's code.
 */
package com.rfid.transpacket;

/** Receives the tags of an inventory, then one end notice when the inventory stops. */
public interface TagCallback {

    void tagCallback(ReadTag tag);

    void StopReadCallBack();
}
