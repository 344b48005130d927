package com.jalbevik.hapsbox.add;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.jalbevik.hapsbox.R;

/**
 * 合并视频中: shown while the recorded clips are joined; only its owner closes it.
 */
public class Add_merge_Dialog extends Dialog {

    public Add_merge_Dialog(Activity activity) {
        super(activity, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_merge_dialog);
        // Neither back nor an outside tap closes it, so the owner must dismiss it when the merge
        // ends.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
