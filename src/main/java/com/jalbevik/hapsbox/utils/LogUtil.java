/*
 * Writes a debug message to the Android log under the "hapsbox" tag.
 */
package com.jalbevik.hapsbox.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    public static void d(String msg) {
        Log.d("hapsbox", msg);
    }
}
