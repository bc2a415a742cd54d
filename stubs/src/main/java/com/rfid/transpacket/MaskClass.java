/*
 * Stand-in for the UHF reader module's serial library (com.rfid.transpacket): a simulated module
 * with a field of tags. Not the vendor's code.
 */
package com.rfid.transpacket;

/** A select mask: MaskLen bits of bank MaskMem from the big-endian bit address MaskAdr. */
public class MaskClass {
    public byte[] MaskAdr = new byte[2];
    public byte MaskMem;
    public byte MaskLen;
    public byte[] MaskData;
}
