/*
 * A confirm dialog for removing a device entry: it shows the given name, cancel just closes it,
 * and confirm calls the listener's onClick before closing. Touching outside also closes it without
 * calling the listener.
 */
package com.jalbevik.hapsbox.midi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

/**
 * 删除设备记录确认框: names the device; confirm calls the listener, then closes
 */
public class Device_detele_Dialog extends Dialog implements View.OnClickListener {

    String name;
    OnCloseListener listener;

    public Device_detele_Dialog(Context context, String name, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.name = name;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView here, so they are looked up in onCreate, which
        // runs on first show.
        setContentView(R.layout.device_detele_dialog);
        setCanceledOnTouchOutside(true);
        TextView device_detele_name = (TextView) findViewById(R.id.device_detele_name);
        TextView device_detele_cancel = (TextView) findViewById(R.id.device_detele_cancel);
        TextView device_detele_comple = (TextView) findViewById(R.id.device_detele_comple);
        device_detele_name.setText(name);
        device_detele_cancel.setOnClickListener(this);
        device_detele_comple.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_detele_cancel://取消
                dismiss();
                break;
            case R.id.device_detele_comple://删除
                // Runs before dismiss, so the dialog is still showing while the listener acts;
                // listener must not be null.
                listener.onClick();
                dismiss();
                break;
        }
    }

    /**
     * Despite the name, called only on confirm, never on cancel or an outside touch.
     */
    public interface OnCloseListener {
        void onClick();
    }
}
