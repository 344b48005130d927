/*
 * Changes the account password. A tap on complete checks the three fields in order and stops at
 * the first problem with a toast. If they pass, it posts MD5 hashes of the old and new passwords
 * with the login token and the stored name. On code "0", message 0 clears all shared preferences,
 * opens the login screen, calls the static setfinish of MySetupActivity and MainActivity, and
 * finishes this screen; any other code only shows the server's messages.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.start.LoginActivity;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号设置
 */
public class MySetupAccountsActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView setupaccount_back;//返回
    TextView modifys_text;//提示文本
    EditText modifys_oldpass;//旧密码
    EditText modifys_newpass;//新密码
    EditText modifys_confirmnewpass;//确认密码
    TextView modifys_comple;//完成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_accounts);
        setupaccount_back=(ImageView)findViewById(R.id.setupaccount_back);
        modifys_text=(TextView)findViewById(R.id.modifys_text);
        modifys_oldpass=(EditText)findViewById(R.id.modifys_oldpass);
        modifys_newpass=(EditText)findViewById(R.id.modifys_newpass);
        modifys_confirmnewpass=(EditText)findViewById(R.id.modifys_confirmnewpass);
        modifys_comple=(TextView)findViewById(R.id.modifys_comple);
        setupaccount_back.setOnClickListener(this);
        modifys_comple.setOnClickListener(this);


        // The hint text is a format pattern filled with the app name.
        String mody=String.format(getResources().getString(R.string.my_setup_account_modifys),getResources().getString(R.string.app_name));
        modifys_text.setText(mody);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.modifys_comple://确认
                // Trimmed, so a field of only spaces counts as empty and outer spaces are never
                // part of a password.
                String old_pw=modifys_oldpass.getText().toString().trim();
                String new_pw=modifys_newpass.getText().toString().trim();
                String new_pw1=modifys_confirmnewpass.getText().toString().trim();

                // Only the first failing check is reported: old, new, confirmation, then the
                // match, then length.
                if (IsnullUtilst.getnull(old_pw).equals("")){
                    ToastUtils.showSHORT(this, getResources().getString(R.string.modifys_oldpass));
                }else if (IsnullUtilst.getnull(new_pw).equals("")){
                    ToastUtils.showSHORT(this, getResources().getString(R.string.modifys_newpass));
                }else if (IsnullUtilst.getnull(new_pw1).equals("")){
                    ToastUtils.showSHORT(this, getResources().getString(R.string.modifys_confirmnewpass));
                }else if(!new_pw.equals(new_pw1)){
                    ToastUtils.showSHORT(this, getResources().getString(R.string.modifys_confirmnewpass_e));
                }else if (new_pw.length()<6||new_pw.length()>20){
                    ToastUtils.showSHORT(this, getResources().getString(R.string.pass_length));
                }else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("loginToken", SharedPreferencesUtil.getInstance(this).getSP("loginToken"));
                    // The map holds the MD5 hashes of both passwords, not the typed text.
                    map.put("newPwd", MD5.getMD5(new_pw));
                    map.put("pwd",MD5.getMD5(old_pw));
                    map.put("type","0");
                    // The stored account name is sent alongside the token.
                    map.put("name",SharedPreferencesUtil.getInstance(this).getSP("name"));

                    getDate(ConfigurationUtils.user_updatePwd,map,"user_updatePwd");

                }

                break;
            case R.id.setupaccount_back:
                finish();
                break;
        }
    }

    public void getDate(String url,Map<String, Object> map,final String type){

        OkhttpUtils.getInstance(this).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag,String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);

                if (type.equals("user_updatePwd")){
                    JSONObject jsonObject=JSONObject.parseObject(response);
                    String codes=jsonObject.getString("code");

                    if (codes.equals("0")){

                        // The logout steps are queued as message 0 and run after this callback;
                        // the server's message is shown in either case.
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(MySetupAccountsActivity.this, jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));

                    }else {
                        ToastUtils.showLONG(MySetupAccountsActivity.this, jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                    }
                }else if (type.equals("")){

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
        });
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Wiping every stored preference removes the login token and user data, so the
                    // next screen starts signed out.
                    SharedPreferencesUtil.mSharedPreferencesUtil.removeallSP();
                    startActivity(new Intent(MySetupAccountsActivity.this, LoginActivity.class));
                    // The other screens are closed through their static setfinish before this one
                    // finishes, leaving the login screen started above.
                    MySetupActivity.setfinish();
                    MainActivity.setfinish();
                    finish();
                    break;

            }
        }
    };
}
