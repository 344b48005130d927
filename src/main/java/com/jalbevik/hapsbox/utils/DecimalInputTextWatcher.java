/*
 * An EditText watcher that, after each edit, trims the integer part, then the fractional part,
 * then caps the number at max. It writes back only when the text changed.
 */
package com.jalbevik.hapsbox.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 数值输入: at most integerDigits digits before the point and decimalDigits after it, and no
 * more than max; values under min are left to the caller.
 */
public class DecimalInputTextWatcher implements TextWatcher {
    EditText editText;
    int integerDigits, decimalDigits, max, min;

    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits, int max, int min) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
        this.max = max;
        this.min = min;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf(".");
        String integer = point < 0 ? text : text.substring(0, point);
        String limited = text;
        if (integer.length() > integerDigits) {
            limited = integer.substring(0, integerDigits) + (point < 0 ? "" : text.substring(point));
        }
        // With 3 integer and 2 decimal digits, "1234.567" first becomes "123.567" and here becomes
        // "123.56".
        if (point >= 0 && limited.length() - limited.indexOf(".") - 1 > decimalDigits) {
            limited = limited.substring(0, limited.indexOf(".") + 1 + decimalDigits);
        }
        try {
            // Text that is not yet a number, such as "" or ".", fails to parse and is kept as
            // typed.
            if (Double.parseDouble(limited) > max) {
                limited = max + "";
            }
        } catch (NumberFormatException e) {
        }
        // replace fires this watcher again; the second pass finds nothing to change, so this
        // equality check ends the recursion.
        if (!limited.equals(text)) {
            s.replace(0, s.length(), limited);
        }
    }
}
