/*
 * Sends a debug message to the Android log, tagged "hapsbox".
 */
package com.jalbevik.hapsbox.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class SystemOtherLogUtil {
    public static void setOutlog(String msg) {
        Log.d("hapsbox", msg);
    }
}
