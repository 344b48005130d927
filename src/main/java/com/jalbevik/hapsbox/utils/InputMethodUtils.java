/*
 * Hides the soft keyboard for a view's window and estimates the keyboard's height by watching the
 * decor view's layouts.
 */
package com.jalbevik.hapsbox.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputMethodUtils {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    //隐藏软键盘
    public static void dismiss(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //监听软键盘: the keyboard is taken as shown while it covers more than a quarter of the window
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the very first layout always reports, even with no keyboard.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getHeight();
                // The keyboard height is the window area below the visible frame. A decor 2000 px
                // tall with visible bottom 1200 gives 800, which is over 500, so visible is true.
                int keyboardHeight = height - rect.bottom;
                // Layouts that leave the height unchanged are not passed on.
                if (previousKeyboardHeight != keyboardHeight) {
                    previousKeyboardHeight = keyboardHeight;
                    listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > height / 4);
                }
            }
        });
    }
}
