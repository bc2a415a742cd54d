/*
 * Stand-in for the UHF reader module's serial library (com.rfid.transpacket): a simulated module
 * with a field of tags. Not the vendor's code.
 */
package com.rfid.transpacket;

/**
 * Inventory parameters of the simulated module. IvtType 1 reads Length words from WordPtr of bank
 * Memory with Password along with each tag; MaskLen &gt; 0 adds a select mask (bank MaskMem, bit
 * address MaskAdr big-endian, MaskData); Interval is the pause in ms between rounds.
 */
public class ReaderParameter {
    public int Antenna = 1;
    public int IvtType = 0;
    public int Interval = 0;
    public int Length = 6;
    public int ComAddr = 255;
    public int MaskLen = 0;
    public int MaskMem = 1;
    public int Memory = 2;
    public int QValue = 4;
    public int ScanTime = 10;
    public int Session = 0;
    public int WordPtr = 0;
    public String Password = "00000000";
    public byte[] MaskAdr = new byte[2];
    public byte[] MaskData = new byte[0];

    ReaderParameter copy() {
        ReaderParameter p = new ReaderParameter();
        p.Antenna = Antenna;
        p.IvtType = IvtType;
        p.Interval = Interval;
        p.Length = Length;
        p.ComAddr = ComAddr;
        p.MaskLen = MaskLen;
        p.MaskMem = MaskMem;
        p.Memory = Memory;
        p.QValue = QValue;
        p.ScanTime = ScanTime;
        p.Session = Session;
        p.WordPtr = WordPtr;
        p.Password = Password;
        p.MaskAdr = MaskAdr == null ? null : MaskAdr.clone();
        p.MaskData = MaskData == null ? null : MaskData.clone();
        return p;
    }
}
