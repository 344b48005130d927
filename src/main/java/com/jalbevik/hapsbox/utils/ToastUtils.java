/*
 * Shows toasts by posting them to a main-looper Handler. A two-message variant picks the Chinese
 * or the English text by device language.
 */
package com.jalbevik.hapsbox.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

/**
 * 提示, posted to the UI thread so that network and sync threads may call it
 */
public class ToastUtils {
    static Handler handler = new Handler(Looper.getMainLooper());

    public static void showLONG(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    //服务器返回: clientMsg 中文, statusMsg 英文
    public static void showLONG(Context context, String clientMsg, String statusMsg) {
        // Only a default locale whose language is "zh" gets clientMsg; every other language gets
        // statusMsg.
        show(context, Locale.getDefault().getLanguage().equals("zh") ? clientMsg : statusMsg, Toast.LENGTH_LONG);
    }

    public static void showSHORT(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    static void show(final Context context, final String msg, final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the posted toast does not depend on an
                // activity that may have closed.
                Toast.makeText(context.getApplicationContext(), msg, length).show();
            }
        });
    }
}
