/*
 * Gates Android verbose and error logging behind one static switch, which is on by default.
 */
package com.obrovik.usdk.util;

import android.util.Log;

public class LogUtils {

    private static volatile boolean enable = true;

    public static void enableLog(boolean isEnable) {
        enable = isEnable;
    }

    public static void v(String tag, String info) {
        // Appending "" turns a null tag into "null".
        if (enable) Log.v(tag + "", info);
    }

    public static void e(String tag, String info) {
        if (enable) Log.e(tag + "", info);
    }
}
