/*
 * Stand-in for the uni-app runtime (the host that loads the modules): a JS callback handed to a
 * module method. Not the runtime's code.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    /** Answers JS once; the callback is then used up. */
    void invoke(Object data);

    /** Answers JS and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
