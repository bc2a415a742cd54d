/*
 * A mutable pair of a 6B tag's UID and RSSI, filled through setters; the tests expect a found tag
 * to report an RSSI above zero.
 */
package com.obrovik.usdk.bean;

/**
 * An ISO 18000-6B tag: UID in hex and RSSI.
 */
public class Tag6B {

    private String uid;
    private int rssi;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
