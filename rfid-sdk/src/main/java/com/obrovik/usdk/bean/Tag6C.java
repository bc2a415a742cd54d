/*
 * A public-field record of one Gen2 tag's EPC, memory data, RSSI, antenna and phase.
 */
package com.obrovik.usdk.bean;

/**
 * A Gen2 (ISO 18000-6C) tag as found by the reader.
 */
public class Tag6C {

    public String epcId;
    public String memId;
    public int rssi;
    public int antId;
    public int phase;
}
