/*
 * Logs the screen's pixel width and height, density scale and density dpi from the given
 * activity's resources.
 */
package com.jalbevik.hapsbox.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕参数 (logged)
 */
public class get_screen {
    public static void getAndroiodScreenProperty(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        SystemOtherLogUtil.setOutlog("===screen===" + dm.widthPixels + "x" + dm.heightPixels + " density " + dm.density + " dpi " + dm.densityDpi);
    }
}
