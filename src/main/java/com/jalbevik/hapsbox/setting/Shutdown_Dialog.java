package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * 关机确认框: on confirm the pad is switched off with device switch 23 00 set to 00 (as the lamp
 * 23 03 and energy 23 01 switches: 7F on, 00 off)
 */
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
            case R.id.shutdown_comple://关机
                SystemOtherLogUtil.setOutlog("==关机==");
                MainActivity.BluetoothLeService_WriteValue(ConfigurationUtils.Blu_8080F035584C02 + "230000F7");
                dismiss();
                break;
        }
    }
}
