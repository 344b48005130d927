/*
 * A bottom-anchored dialog with save and cancel buttons. Save opens SaveParamActivity in "save"
 * mode, carrying the current parameter data as JSON text, and both buttons close the dialog.
 */
package com.jalbevik.hapsbox.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.setting.SaveParamActivity;
import com.jalbevik.hapsbox.setting.Set_DateUtils;

/**
 * 底部保存框: saves the pad's current parameters into one of my parameter folders
 */
public class ButtomDialogView extends Dialog implements View.OnClickListener {

    /**
     * Kept both to start the save screen and to read parameters with Set_DateUtils.getParamData.
     */
    Activity activity;
    TextView buttom_save, buttom_cancel;

    public ButtomDialogView(Activity activity) {
        super(activity, R.style.MyDialog_Bottom);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buttom_dialog_view);
        setCanceledOnTouchOutside(true);
        // Window attributes are set after setContentView so the dialog spans the full width and
        // sits at the bottom of the screen, instead of the theme's default size and place.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        buttom_save = (TextView) findViewById(R.id.buttom_save);
        buttom_cancel = (TextView) findViewById(R.id.buttom_cancel);
        buttom_save.setOnClickListener(this);
        buttom_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttom_save://保存当前参数
                // The parameters are serialized at tap time, so the save screen receives a
                // snapshot of the values as they are now.
                activity.startActivity(new Intent(activity, SaveParamActivity.class)
                        .putExtra("type", "save")
                        .putExtra("jsondata", Set_DateUtils.getParamData(activity).toJSONString()));
                dismiss();
                break;
            case R.id.buttom_cancel:
                dismiss();
                break;
        }
    }
}
