package com.obrovik.usdk.util;

import android.util.Log;

public class LogUtils {

    public static void v(String tag, String info) {
        // Appending "" turns a null tag into the text "null".
        Log.v(tag + "", info);
    }

    public static void e(String tag, String info) {
        Log.e(tag + "", info);
    }
}
