/*
 * Dialog for renaming one parameter. It shows the current name in the edit field. On completion, a
 * non-empty trimmed name is posted with the parameter id to the update endpoint. A successful
 * reply goes through the handler, which calls MyParamActivity.setrefresh_param() and closes the
 * dialog, and the server's messages are toasted whatever the outcome.
 */
package com.jalbevik.hapsbox.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改参数名称
 */
public class Param_editname_Dialog extends Dialog implements View.OnClickListener{
    private Context context;
    ImageView param_edit_clen;
    TextView param_edit_comple;
    RoundedImageView my_param_img;
    EditText param_edit_edit;
    String parameter_Id;
    String parameter_name;
    public Param_editname_Dialog(Context context, String parameter_Id, String parameter_name) {
        super(context, R.style.dialog);
        this.context = context;
        this.parameter_Id=parameter_Id;
        this.parameter_name=parameter_name;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_edit_dialog);
        // Touches outside don't close it; only the close button or a successful save dismisses it.
        setCanceledOnTouchOutside(false);
        // Looked up under param_edit_img, the same id that onClick matches for image taps.
        my_param_img=(RoundedImageView)findViewById(R.id.param_edit_img);
        param_edit_edit=(EditText)findViewById(R.id.param_edit_edit);
        param_edit_comple=(TextView) findViewById(R.id.param_edit_comple);
        param_edit_clen=(ImageView) findViewById(R.id.param_edit_clen);
        my_param_img.setOnClickListener(this);
        param_edit_comple.setOnClickListener(this);
        param_edit_clen.setOnClickListener(this);
        param_edit_edit.setText(parameter_name);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.param_edit_clen:
                dismiss();
                break;
            case R.id.param_edit_img:

                break;
            case R.id.param_edit_comple:
                String name=param_edit_edit.getText().toString().trim();
                if(!IsnullUtilst.getnull(name).equals("")) {
                    // The keyboard is hidden before the request is sent, so it is not left open
                    // once the dialog closes.
                    InputMethodUtils.dismiss(context, param_edit_comple);
                    Map<String,Object> params=new HashMap<>();
                    params.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    // tId holds the parameter being renamed, while userId comes from the stored
                    // "tId" preference.
                    params.put("tId",parameter_Id);
                    params.put("name",name);
                    getDate(ConfigurationUtils.parameter_updateParams,params,"parameter_updateParams");
                }else{
                    // A blank name is refused with a prompt, and no request is made.
                    ToastUtils.showSHORT(context, context.getResources().getString(R.string.control_save_addname));
                }
                break;
            default:
                break;

        }
    }
    /**
     * Created on the dialog's thread, so the refresh call and dismissal run there rather than in
     * the HTTP callback.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                MyParamActivity.setrefresh_param();
                dismiss();
            }
        }
    };
    /**
     * Handles only the parameter_updateParams reply. Code "0" queues message 0, and both outcomes
     * toast clientMsg and statusMsg. A transport failure is only logged, which leaves the dialog
     * open.
     */
    public void getDate(String url, Map<String,Object> params, final String type) {
        OkhttpUtils.okhttpUtils.Post(url, params, new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if(type.equals("parameter_updateParams")){
                    JSONObject json=JSONObject.parseObject(response);
                    String code=json.getString("code");
                    if(code.equals("0")){
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context,json.getString("clientMsg"),json.getString("statusMsg"));
                    }else{
                        ToastUtils.showLONG(context,json.getString("clientMsg"),json.getString("statusMsg"));
                    }
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }
}
