/*
 * Single-method callback, so a lambda or method reference can receive each reported state.
 */
package com.obrovik.uevent.observer;

/**
 * Told the pogo-pin module state: -1 not supported, 0 attached, 1 not attached.
 */
public interface UEventListener {

    void listener(int state);
}
