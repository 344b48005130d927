/*
 * Runs before any activity starts: it keeps the application context for static access, creates the
 * shared preferences helper, then writes the default settings, so
 * SharedPreferencesUtil.mSharedPreferencesUtil is already set when later code uses it.
 */
package com.jalbevik.hapsbox;

import android.app.Application;
import android.content.Context;

import com.jalbevik.hapsbox.config.Default_config;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * 应用: opens the preferences and writes the factory settings on first start.
 */
public class SampleApplicationLike extends Application {
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SharedPreferencesUtil.mSharedPreferencesUtil = new SharedPreferencesUtil(this);
        Default_config.set_default_param();
    }

    public static Context getContext() {
        return context;
    }
}
