/*
 * Thin wrappers over android.util.Log at info, debug and warn levels.
 */
package com.example.xotucher.obu.tools;

import android.util.Log;

public class Logger {
    private static final String TAG = "obu";

    public static void info(String tag, String msg) {
        // String.valueOf logs a null message as the text null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * These two use the fixed tag obu and pass msg to Log unchanged, without the null conversion.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg) {
        Log.w(TAG, msg);
    }
}
