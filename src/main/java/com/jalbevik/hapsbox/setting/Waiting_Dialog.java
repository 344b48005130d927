/*
 * Shows content in waiting_text; the back key and outside touches are both turned off, so only a
 * dismiss call from code closes it.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

/**
 * 等待框: a spinner and a message; only its owner closes it.
 */
public class Waiting_Dialog extends Dialog {

    String content;
    TextView waiting_text;

    public Waiting_Dialog(Context context, String content) {
        super(context, R.style.dialog);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The text is set only in onCreate, so changing content later does not change a dialog
        // already shown.
        waiting_text = findViewById(R.id.waiting_text);
        waiting_text.setText(content);
    }
}
