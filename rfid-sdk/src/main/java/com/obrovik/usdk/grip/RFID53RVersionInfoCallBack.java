/*
 * Single-method callback that receives the back-cover module's version text once it has been read.
 */
package com.obrovik.usdk.grip;

/**
 * Back-cover module version.
 */
public interface RFID53RVersionInfoCallBack {

    void onVersionInfo(String version);
}
