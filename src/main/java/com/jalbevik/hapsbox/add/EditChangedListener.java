/*
 * Appends a # to an EditText's text on every change and moves the cursor to the end, so typing a
 * then b gives a#b#.
 */
package com.jalbevik.hapsbox.add;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class EditChangedListener implements TextWatcher {
    private EditText et;

    public EditChangedListener(EditText et) {
        this.et = et;
    }

    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int count) {
        SystemOtherLogUtil.setOutlog("=====after==1==" + s);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SystemOtherLogUtil.setOutlog("=====after==2==" + s + "===" + start + "====" + before + "==" + count);
        // The watcher is removed before setText and added back afterwards, because setText would
        // otherwise call onTextChanged again and keep appending.
        et.removeTextChangedListener(this);
        et.setText(s.toString() + "#" );
        SystemOtherLogUtil.setOutlog("=====after==2==" + s);
        et.setSelection(et.getText().toString().length());
        et.addTextChangedListener(this);
    }

    public void afterTextChanged(Editable s) {
        SystemOtherLogUtil.setOutlog("=====after==3==" + s);
    }
}
