/*
 * Confirmation dialog that sends one complaint about targetId to the complaint endpoint. With
 * dialog_type "1" it shows a text field and takes the content from it at tap time; with any other
 * value it sends the content passed in. Content that IsnullUtilst.getnull turns into an empty
 * string gets a toast and sends nothing. On a success code, message 0 closes the reason dialog
 * through Home_Report_Dialog.setdismiss and then closes this one.
 */
package com.jalbevik.hapsbox.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

public class Home_Report_comple_Dialog extends Dialog implements View.OnClickListener {
    TextView report_is_content,report_is_comple,report_attack;
    String type,targetId,content,dialog_type;
    /**
     * Closes the parent reason dialog first, then this one, so both disappear after a successful
     * submit.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Home_Report_Dialog.setdismiss();
                    dismiss();
                    break;
            }
            }
    };
    private Context context;
    public Home_Report_comple_Dialog(Context context, String type, String targetId, String content, String dialog_type) {
        super(context, R.style.dialog);
        this.context = context;
        this.type=type;
        this.targetId=targetId;
        this.dialog_type=dialog_type;
        this.content=content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_report_comple_dialog);
        setCanceledOnTouchOutside(true);

        report_attack=(TextView)findViewById(R.id.report_is_title);
        report_is_content=(TextView)findViewById(R.id.report_is_content);
        report_is_comple=(TextView)findViewById(R.id.report_is_comple);
        // Any dialog_type other than "1" hides the input field.
        if (!dialog_type.equals("1")) {
            report_is_content.setVisibility(View.GONE);
        }
        report_is_comple.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_is_comple:
                if (dialog_type.equals("1")) {
                    // The typed text replaces the constructor content, which is empty for the
                    // "other" reason.
                    content=report_is_content.getText().toString().trim();
                }
                // Blocks the request and shows a toast when no reason is given.
                if (IsnullUtilst.getnull(content).equals("")) {
                    ToastUtils.showSHORT(context, context.getResources().getString(R.string.report_other_edit));
                } else {
                    // The complaint carries the stored login token and user id, the target and its
                    // type, and the reason text.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    params.put("targetId", targetId);
                    params.put("type", type);
                    params.put("content", content);
                    params.put("createTime", System.currentTimeMillis());
                    getDate(ConfigurationUtils.system_addNewComplaint, params, "system_addNewComplaint");
                }
                break;
        }
    }


    public void getDate(String url, Map<String, Object> params, final String type){
        // Posts through the static OkhttpUtils.okhttpUtils instead of getInstance.
        OkhttpUtils.okhttpUtils.Post(url,params,new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object o, String t) {
                SystemOtherLogUtil.setOutlog("========response=====" + t);
                if (type.equals("system_addNewComplaint")) {
                    JSONObject jobj = JSONObject.parseObject(t);
                    // On code "0", both dialogs close and the server message is shown. Any other
                    // code only shows the message, and the dialog stays open so the user can
                    // retry.
                    if (jobj.getString("code").equals("0")) {
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, jobj.getString("clientMsg"), jobj.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, jobj.getString("clientMsg"), jobj.getString("statusMsg"));
                    }
                }
            }

            @Override
            public void onFail(Object o, String s) {
                // A network failure is only logged, and the dialog stays open.
                SystemOtherLogUtil.setOutlog("========msg=====" + s);
            }
        });
    }
}
