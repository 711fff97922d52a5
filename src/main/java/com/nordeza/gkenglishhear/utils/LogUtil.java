/*
 * Sends debug and error messages to Logcat under one fixed tag; String.valueOf turns a null
 * message into the text "null" before it is logged.
 */
package com.nordeza.gkenglishhear.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

    private static final String TAG = "gkenglishhear";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
