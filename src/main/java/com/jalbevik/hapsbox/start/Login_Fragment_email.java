/*
 * Handles email login. The fragment checks the email and password fields, then posts the email,
 * the MD5 of the password and login type "0" to the login endpoint. On a reply code of "0" it
 * copies the returned profile into shared preferences, opens MainActivity and asks LoginActivity
 * to close through its static setfinish. The forgot-password, registration and two agreement
 * buttons each just start another activity.
 */
package com.jalbevik.hapsbox.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.isPhoneEmail;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱登录
 */
public class Login_Fragment_email extends Fragment implements View.OnClickListener {
    /**
     * Host activity, captured in onActivityCreated; the click handlers and the reply callback use
     * it for toasts, intents and preferences.
     */
    Activity activity;

    EditText login_email_email;//邮箱
    ImageView login_email_delete;//邮箱删除

    EditText login_email_pass;//密码
    ImageView login_email_passdelete;//密码删除
    TextView login_email_forpass;//忘记密码
    TextView login_email_login;//登录

    LinearLayout login_email_register;//注册
    TextView login_email_agreement;//使用条款
    TextView login_email_agreements;//隐私政策


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment_email,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views come from the host activity's hierarchy, not the fragment's own root, so these ids
        // must be unique within the activity that also holds the phone login page.
        activity=getActivity();
        login_email_email=(EditText)activity.findViewById(R.id.login_email_email);
        login_email_delete=(ImageView)activity.findViewById(R.id.login_email_delete);
        login_email_pass=(EditText)activity.findViewById(R.id.login_email_pass);
        login_email_passdelete=(ImageView)activity.findViewById(R.id.login_email_passdelete);
        login_email_forpass=(TextView)activity.findViewById(R.id.login_email_forpass);
        login_email_login=(TextView)activity.findViewById(R.id.login_email_login);

        login_email_register=(LinearLayout)activity.findViewById(R.id.login_email_register);
        login_email_agreement=(TextView)activity.findViewById(R.id.login_email_agreement);
        login_email_agreements=(TextView)activity.findViewById(R.id.login_email_agreements);


        login_email_delete.setOnClickListener(this);
        login_email_passdelete.setOnClickListener(this);
        login_email_forpass.setOnClickListener(this);
        login_email_login.setOnClickListener(this);

        login_email_register.setOnClickListener(this);
        login_email_agreement.setOnClickListener(this);
        login_email_agreements.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_email_delete://邮箱删除
                // The email clear button also empties the password field.
                login_email_email.setText("");
                login_email_pass.setText("");
                break;
            case R.id.login_email_forpass://忘记密码
                // Opens the reset flow as a new activity on top of this screen.
                activity.startActivity(new Intent(activity,ForgotPassActivity.class));
                break;
            case R.id.login_email_login://登录
                String email=login_email_email.getText().toString().trim();//邮箱
                // Both values are trimmed, so leading and trailing spaces never reach the email
                // check or the hashed password.
                String pass=login_email_pass.getText().toString().trim();//密码
                //判断邮箱是否为空
                if (IsnullUtilst.getnull(email).equals("")){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_email));
                    return;
                }
                //判断邮箱格式
                if (!isPhoneEmail.isEmail(email)){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_email_e));
                    return;
                }
                //判断登录密码是否为空
                if (IsnullUtilst.getnull(pass).equals("")){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_pass));
                    return;
                }

                //设置网络请求参数
                Map<String,Object> submit=new HashMap<>();
                //登录类型:
                // 0:邮箱登录
                submit.put("type","0");
                submit.put("email",email);
                // Only the MD5 digest of the password is sent; here it needs only to be non-empty,
                // with no length rule.
                submit.put("pwd", MD5.getMD5(pass));
                //发送网络请求
                getDate(ConfigurationUtils.user_userLogin,submit,"login");
                break;
            case R.id.login_email_passdelete://密码删除
                login_email_pass.setText("");
                break;
            case R.id.login_email_register://注册
                activity.startActivity(new Intent(activity,RegisterActivity.class));
                break;
            case R.id.login_email_agreement://使用条款
                // The same activity opens for both agreement links; only the "type" extra differs,
                // "0" here and "1" for the privacy link.
                activity.startActivity(new Intent(activity,UseragreementActivity.class).putExtra("type","0"));

                break;
            case R.id.login_email_agreements://隐私政策
                activity.startActivity(new Intent(activity,UseragreementActivity.class).putExtra("type","1"));

                break;
        }

    }

    ///////////////////////////////网络通信封装//////////////////////////////////////////
    /*
 * 发送网络请求
 */
    public void getDate(String url, Map<String,Object> submit, final String type){
        OkhttpUtils.getInstance(getActivity()).Post(url,submit,new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object tag, String response) {
                //响应中含登录令牌，不写入日志
                SystemOtherLogUtil.setOutlog("========response=====");
                // type selects the reply branch; "login" is the only tag this fragment sends.
                if (type.equals("login")){//登录
                    JSONObject object= JSONObject.parseObject(response);
                    if (object.getString("code").equals("0")){//保存登录信息到本地
                        // Sixteen fields of data are copied one for one under preference keys with
                        // the same names before MainActivity is started.
                        JSONObject datas=object.getJSONObject("data");
                        SharedPreferencesUtil sharedPreferencesUtil=SharedPreferencesUtil.getInstance(activity);
                        sharedPreferencesUtil.putSP("address",datas.getString("address"));//家庭住址
                        sharedPreferencesUtil.putSP("signature",datas.getString("signature"));//个性签名
                        sharedPreferencesUtil.putSP("sex",datas.getString("sex"));//性别
                        sharedPreferencesUtil.putSP("latitude",datas.getString("latitude"));//纬度
                        sharedPreferencesUtil.putSP("mobile",datas.getString("mobile"));//电话号码
                        sharedPreferencesUtil.putSP("loginToken",datas.getString("loginToken"));//登录令牌
                        sharedPreferencesUtil.putSP("photo",datas.getString("photo"));//头像标识
                        sharedPreferencesUtil.putSP("tId",datas.getString("tId"));//用户ID
                        sharedPreferencesUtil.putSP("tCreateTime",datas.getString("tCreateTime"));//注册日期
                        sharedPreferencesUtil.putSP("school",datas.getString("school"));//学校
                        sharedPreferencesUtil.putSP("countryCode",datas.getString("countryCode"));//国家代码
                        sharedPreferencesUtil.putSP("name",datas.getString("name"));//用户名称
                        sharedPreferencesUtil.putSP("nikeName",datas.getString("nikeName"));//昵称
                        sharedPreferencesUtil.putSP("email",datas.getString("email"));//邮箱
                        sharedPreferencesUtil.putSP("age",datas.getString("age"));//年龄
                        sharedPreferencesUtil.putSP("longitude",datas.getString("longitude"));//经度
                        //跳转到首页
                        startActivity(new Intent(activity, MainActivity.class));
                        //关闭当前页面
                        LoginActivity.setfinish();
                    }
                    // The server message is toasted on success and failure alike; a non-zero code
                    // leaves the form filled in for another try.
                    ToastUtils.showLONG(activity,object.getString("clientMsg"),object.getString("statusMsg"));
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                // A failed request is only logged, and no message is shown to the user.
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
        });
    }
}
