/*
 * Single-method callback through which a module-state query hands back its result code.
 */
package com.obrovik.usdk.listener;

/**
 * Told the back-cover module state: -1 not supported, 0 attached, 1 not attached.
 */
public interface GripStateListener {

    void listener(int state);
}
