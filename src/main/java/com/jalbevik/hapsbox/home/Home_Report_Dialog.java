/*
 * Bottom-sheet dialog that lists report reasons for the target given by type and targetId. Tapping
 * one of the four fixed reasons opens Home_Report_comple_Dialog with that reason's label as
 * content and dialog_type "0". "Other" opens it with empty content and dialog_type "1", so the
 * user types the reason. The static handler_static lets the second dialog close this one after it
 * submits, through setdismiss.
 */
package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

public class Home_Report_Dialog extends Dialog implements View.OnClickListener {
    TextView report_attack,report_spam,report_illegal,report_infringement,report_other;
    String type,targetId,content="";
    /**
     * Set in onCreate to the handler of the most recently created dialog, so setdismiss closes
     * that one.
     */
    static Handler handler_static;
    Home_Report_comple_Dialog dialog;
    private Context context;
    private Activity activity;
    public Home_Report_Dialog(Context context, String type, String targetId) {
        super(context, R.style.dialog);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.type=type;
        this.targetId=targetId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_report_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // 设置window大小
        Window dialogWindow = this.getWindow();
        // Anchors the dialog to the bottom of the screen at full width, with height fitted to its
        // content.
        dialogWindow.setGravity(Gravity.BOTTOM);  //底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        report_attack=(TextView)findViewById(R.id.report_attack);
        report_spam=(TextView)findViewById(R.id.report_spam);
        report_illegal=(TextView)findViewById(R.id.report_illegal);
        report_infringement=(TextView)findViewById(R.id.report_infringement);
        report_other=(TextView)findViewById(R.id.report_other);
        // Must be assigned before setdismiss can be called, which is why it is set in onCreate.
        handler_static=handler;

        report_attack.setOnClickListener(this);
        report_spam.setOnClickListener(this);
        report_illegal.setOnClickListener(this);
        report_infringement.setOnClickListener(this);
        report_other.setOnClickListener(this);


    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    dismiss();
                    break;
            }
            }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_attack:
                // The trimmed label becomes the complaint content, and dialog_type "0" hides the
                // text input in the second dialog.
                content=report_attack.getText().toString().trim();
                dialog=new Home_Report_comple_Dialog(context,type,targetId,content,"0");
                dialog.show();
                break;
            case R.id.report_spam:
                content=report_spam.getText().toString().trim();
                dialog=new Home_Report_comple_Dialog(context,type,targetId,content,"0");
                dialog.show();
                break;
            case R.id.report_illegal:
                content=report_illegal.getText().toString().trim();
                dialog=new Home_Report_comple_Dialog(context,type,targetId,content,"0");
                dialog.show();
                break;
            case R.id.report_infringement:
                content=report_infringement.getText().toString().trim();
                dialog=new Home_Report_comple_Dialog(context,type,targetId,content,"0");
                dialog.show();
                break;
            case R.id.report_other:
                // Passes empty content and dialog_type "1", so the second dialog shows its input
                // and takes the reason from it.
                dialog=new Home_Report_comple_Dialog(context,type,targetId,"","1");
                dialog.show();
                break;
        }
    }

    public static void setdismiss(){
        // Message 0 dismisses on the handler's thread.
        handler_static.sendEmptyMessage(0);
    }
}
