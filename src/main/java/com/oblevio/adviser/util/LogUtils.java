/*
 * Writes logs through android.util.Log at info level (log, print) or debug level (debug), using
 * the "adviser" tag when none is given; String.valueOf turns a null message into "null".
 */
package com.oblevio.adviser.util;

import android.util.Log;

/**
 * 日志工具类，统一输出应用日志
 */
public class LogUtils {
    private static final String TAG = "adviser";

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
