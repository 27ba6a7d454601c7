package com.prisavan.utils;

import android.util.Log;

/**
 * Logcat lines of the pages; a null message (such as a VolleyError without text) is logged as "null".
 */
public class Logger {

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log never receives null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
