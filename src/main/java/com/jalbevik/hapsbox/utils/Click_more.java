package com.jalbevik.hapsbox.utils;

import android.view.View;

/**
 * 防止连续点击: true when no click passed here within the last second
 */
public class Click_more {
    static long lastTime;

    public static boolean is_moreclick(View view) {
        long now = System.currentTimeMillis();
        // lastTime is shared by every view, so a tap on one button blocks taps on another.
        boolean allowed = now - lastTime > 1000;
        // lastTime is updated even when a tap is rejected, so steady tapping stays blocked until a
        // one-second pause.
        lastTime = now;
        return allowed;
    }
}
