/*
 * A plain holder of inventory settings whose fields start at sentinel values, so a caller sets
 * only the fields it means to change.
 */
package com.obrovik.usdk.bean;

/**
 * Inventory parameters. -100, a Password of "00000000" and null mask arrays mean "keep the
 * reader's current value" when the parameters are set.
 */
public class RfidParameter {

    /**
     * Every int field starts at the same -100 sentinel, so one comparison tells an untouched field
     * from a set one.
     */
    public int Antenna = -100;
    /** 盘存类型 */
    public int IvtType = -100;
    public int Interval = -100;
    public int Length = -100;
    public int ComAddr = -100;
    public int MaskLen = -100;
    public int MaskMem = -100;
    public int Memory = -100;
    public int QValue = -100;
    public int ScanTime = -100;
    public int Session = -100;
    public int WordPtr = -100;
    public String Password = "00000000";
    public byte[] MaskAdr;
    public byte[] MaskData;
}
