/*
 * A confirm dialog for shutting down: cancel closes it, and confirm writes the "==关机==" log line
 * and then closes it. Touching outside the dialog also closes it.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class Shutdown_Dialog extends Dialog implements View.OnClickListener {

    Activity activity;

    public Shutdown_Dialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shutdown_dialog);
        // An outside touch cancels the dialog without running either button's branch.
        setCanceledOnTouchOutside(true);
        TextView shutdown_cancel = (TextView) findViewById(R.id.shutdown_cancel);
        TextView shutdown_comple = (TextView) findViewById(R.id.shutdown_comple);
        shutdown_cancel.setOnClickListener(this);
        shutdown_comple.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shutdown_cancel://取消
                dismiss();
                break;
            // The log is written before dismiss, as the only work on confirm.
            case R.id.shutdown_comple://关机
                SystemOtherLogUtil.setOutlog("==关机==");
                dismiss();
                break;
        }
    }
}
