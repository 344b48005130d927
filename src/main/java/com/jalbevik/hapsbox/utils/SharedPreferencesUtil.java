/*
 * Wraps the app's private "hapsbox" preferences file behind a lazily created shared instance and
 * stores everything as strings.
 */
package com.jalbevik.hapsbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: one preferences file for the whole app.
 */
public class SharedPreferencesUtil {
    public static SharedPreferencesUtil mSharedPreferencesUtil;
    SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("hapsbox", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance and later contexts are ignored; the
     * application context is kept, so no activity is held.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return mSharedPreferencesUtil;
    }

    public void putSP(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void putSP(String key, Object value) {
        // A null value is stored via putString(key, null), which removes the key, so getSP then
        // returns an empty string.
        putSP(key, value == null ? null : value.toString());
    }

    public String getSP(String key) {
        return sp.getString(key, "");
    }

    //清空
    public void removeallSP() {
        sp.edit().clear().commit();
    }
}
