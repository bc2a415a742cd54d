/*
 * Single-method callback that reports the outcome of an asynchronous power-up and connect.
 */
package com.obrovik.usdk.listener;

/**
 * Told whether power-up and connect succeeded.
 */
public interface InitListener {

    void onStatus(boolean status);
}
