/*
 * Confirms logout. The dialog shows a message built from the app name, and on confirm posts the
 * stored login token and user id to the logout endpoint. When the server answers with code "0",
 * the handler clears all shared preferences, opens LoginActivity, and finishes MySetupActivity and
 * MainActivity through their static setfinish methods. It then dismisses the dialog. Any other
 * code shows the server's messages in a toast and leaves the dialog open, and cancel just
 * dismisses it.
 */
package com.jalbevik.hapsbox.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.start.LoginActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

public class Setup_exit_Dialog extends Dialog implements View.OnClickListener{


    private Context context;
    private String content;
    SharedPreferencesUtil sharedPreferencesUtil= SharedPreferencesUtil.getInstance(context);


    public Setup_exit_Dialog(Context context) {
        super(context, R.style.dialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_exit_dialog);
        // Touches outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
        TextView content=(TextView)findViewById(R.id.setup_exit_content);
        TextView setup_exit_cancel=(TextView)findViewById(R.id.setup_exit_cancel);
        TextView setup_exit_comple=(TextView)findViewById(R.id.setup_exit_comple);
        // The layout string is a format pattern, and the app's name is put into it.
        content.setText(String.format(context.getResources().getString(R.string.my_setup_exit_content), context.getResources().getString(R.string.app_name)));
        setup_exit_cancel.setOnClickListener(this);
        setup_exit_comple.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setup_exit_cancel:
                this.dismiss();
                break;
            case R.id.setup_exit_comple:
                // Confirm does not dismiss right away; the dialog stays up until the logout
                // request succeeds.
                Map<String,Object> map2 = new HashMap<>();
                map2.put("loginToken",sharedPreferencesUtil.getSP("loginToken"));
                map2.put("id",sharedPreferencesUtil.getSP("tId"));
                // The type tag decides which branch of the response handler parses the reply.
                getDate(ConfigurationUtils.user_userLogout,map2,"user_userLogout");
                break;
        }
    }

    /**
     * Runs the logout steps on the thread the dialog was created on, not inside the network
     * callback.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                // Preferences are cleared before LoginActivity is started, so the login screen
                // finds no saved token.
                SharedPreferencesUtil.mSharedPreferencesUtil.removeallSP();
                context.startActivity(new Intent(context, LoginActivity.class));
                MySetupActivity.setfinish();
                MainActivity.setfinish();
                Setup_exit_Dialog.this.dismiss();
            }
        }
    };

    /**
     * The type string decides how onSuccess treats the response. Only "user_userLogout" is acted
     * on, and an empty type does nothing.
     */
    public void getDate(String url, Map<String,Object> map, final String type){
        OkhttpUtils.okhttpUtils.Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);
                if (type.equals("user_userLogout")){
                    JSONObject obj = JSONObject.parseObject(response);
                    if(obj.getString("code").equals("0")){
                        handler.sendEmptyMessage(0);
                    }else{
                        ToastUtils.showLONG(context, obj.getString("clientMsg"), obj.getString("statusMsg"));
                    }
                }
                else if (type.equals("")){

                }

            }
            @Override
            public void onFail(Object tag, String msg) {
                // Failures are only logged, which leaves the dialog open with no message shown.
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
        });
    }

}
