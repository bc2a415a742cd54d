/*
 * Stand-in for the UHF reader module's serial library (com.rfid.transpacket): a simulated module
 * with a field of tags. Not the vendor's code.
 */
package com.rfid.transpacket;

/** One tag seen by an inventory round. */
public class ReadTag {
    /** EPC, upper-case hex. */
    public String epcId;
    /** Memory read along with the inventory (upper-case hex), "" when none was asked for. */
    public String memId;
    /** Signal strength in dBm. */
    public int rssi;
    public int antId;
    /** Phase in degrees, 0..359. */
    public int phase;
    public int FreqKhz;
}
