/*
 * Registers a user by email address through two server calls: one sends a verification code and
 * one registers. Taps reach onClick, which validates the fields, builds a parameter map and hands
 * it to getDate with a tag naming the request. getDate posts the map and reads the reply by that
 * tag. A 60-second TimeCount locks the send-code button while it runs, and the handler's message 2
 * stops it early when sending fails or registration succeeds. The select flag holds the agreement
 * checkbox state and must be true before a register request goes out.
 */
package com.jalbevik.hapsbox.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Register_Fragment_email extends Fragment implements View.OnClickListener {

    /**
     * Host activity, captured in onActivityCreated; views are found, toasts shown and activities
     * started through it.
     */
    Activity activity;
    boolean select = false;//是否勾选了协议
    EditText register_email_email, register_email_verifi, register_email_pass;
    ImageView register_email_delete;//删除输入
    ImageView register_email_img;//协议勾选
    TextView register_email_agreement, register_email_agreements;//用户协议；隐私策略
    TextView register_email_verifi_send, register_email_comple;//发送验证码；完成注册

    /**
     * Built in onActivityCreated with a 60000 ms total and a 1000 ms interval, so it counts about
     * 60 seconds with one update per second.
     */
    TimeCount time;//倒计时
    /**
     * True while a countdown is running: set on each tick and cleared in onFinish, so message 2
     * only stops a timer that is actually counting.
     */
    boolean time_bool = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; view lookup and listeners are set up in onActivityCreated.
        return inflater.inflate(R.layout.register_fragment_email, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        // Views are found through the activity rather than this fragment's own view, so each of
        // these ids must be unique across the activity's whole layout.
        register_email_email = (EditText) activity.findViewById(R.id.register_email_email);//邮箱
        register_email_delete = (ImageView) activity.findViewById(R.id.register_email_delete);//删除输入
        register_email_verifi = (EditText) activity.findViewById(R.id.register_email_verifi);//请输入验证码
        register_email_verifi_send = (TextView) activity.findViewById(R.id.register_email_verifi_send);//发送验证码
        register_email_pass = (EditText) activity.findViewById(R.id.register_email_pass);//请输入密码
        register_email_comple = (TextView) activity.findViewById(R.id.register_email_comple);//完成注册
        register_email_img = (ImageView) activity.findViewById(R.id.register_email_img);//勾选
        register_email_agreement = (TextView) activity.findViewById(R.id.register_email_agreement);//用户协议
        register_email_agreements = (TextView) activity.findViewById(R.id.register_email_agreements);//隐私策略

        // Every clickable view shares this fragment's onClick, which tells them apart by view id.
        register_email_delete.setOnClickListener(this);
        register_email_verifi_send.setOnClickListener(this);
        register_email_comple.setOnClickListener(this);
        register_email_img.setOnClickListener(this);
        register_email_agreement.setOnClickListener(this);
        register_email_agreements.setOnClickListener(this);

        //时间（ms）, 时间的间隔（ms）
        //（条件，onTick方法调用在1000ms）
        time = new TimeCount(60000, 1000);

    }

    /**
     * Dispatches by view id. The send-code and register branches check their fields in a fixed
     * order and return at the first failing check, so the user sees one toast and no request is
     * sent unless every check passes.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.register_email_delete://删除输入
                register_email_email.setText("");
                break;
            case R.id.register_email_verifi_send://发送验证码
                String email = register_email_email.getText().toString().trim();
                // The empty and format checks come before the timer starts, so bad input neither
                // locks the button nor reaches the server.
                if (IsnullUtilst.getnull(email).equals("")) {
                    //请输入邮箱地址
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email));
                    return;
                } else if (!isPhoneEmail.isEmail(email)) {
                    //邮箱地址格式错误
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email_e));
                    return;
                }
                // The countdown starts before the request is sent, so the button locks at once; if
                // the server rejects the send or the call fails, getDate posts message 2 to end it
                // early and re-enable the button.
                time.start();// 开始计时
                // Send-code parameters are the trimmed address and type "0"; the "verifi_send" tag
                // tells getDate how to read the reply.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("email", email);
                map.put("type", "0");
                getDate(ConfigurationUtils.user_sendMail, map, "verifi_send");

                break;
            case R.id.register_email_comple://完成注册
                String email_comple = register_email_email.getText().toString().trim();
                String verifi_comple = register_email_verifi.getText().toString().trim();
                String pass_comple = register_email_pass.getText().toString().trim();

                // Order of checks: email present, email format, code present, password present,
                // password length 6 to 20 inclusive after trimming (5 characters fails, 6 and 20
                // pass, 21 fails), then the agreement checkbox.
                if (IsnullUtilst.getnull(email_comple).equals("")) {
                    //请输入邮箱地址
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email));
                    return;
                } else if (!isPhoneEmail.isEmail(email_comple)) {
                    //邮箱地址格式错误
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email_e));
                    return;
                } else if (IsnullUtilst.getnull(verifi_comple).equals("")) {
                    //请输入验证码
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_verificode));
                    return;
                } else if (IsnullUtilst.getnull(pass_comple).equals("")) {
                    //请输入密码
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_pass));
                    return;
                } else if (pass_comple.length() < 6 || pass_comple.length() > 20) {
                    //密码必须輸入6-20位
                    ToastUtils.showLONG(activity, getResources().getString(R.string.pass_length));
                    return;
                } else if (!select) {
                    //请选择勾选协议
                    String str = getResources().getString(R.string.enter_select) + getResources().getString(R.string.reg_agreement2) + getResources().getString(R.string.reg_agreement4);
                    ToastUtils.showSHORT(activity, str);
                    return;
                }

                // Type "1" marks an email registration; the phone fragment sends "0" for the same
                // key.
                Map<String, Object> map_comple = new HashMap<String, Object>();
                map_comple.put("type", "1");//1邮箱
                map_comple.put("email", email_comple);//邮箱
                // The password goes out as the result of MD5.getMD5 on the trimmed input, not as
                // typed.
                map_comple.put("pwd", MD5.getMD5(pass_comple));//密码
                map_comple.put("code", verifi_comple);//验证码
                // isCn is chosen by comparing ConfigurationUtils.version_country with "cn".
                map_comple.put("isCn", ConfigurationUtils.version_country == "cn" ? 0 : 1);//0：中国特供；1：国际版
                getDate(ConfigurationUtils.user_register, map_comple, "register");

                break;
            case R.id.register_email_img://是否勾选
                // Each tap flips select and swaps the image to match: zc_choose_2 when checked,
                // zc_choose_1 when not. A new fragment starts unchecked.
                if (select) {
                    select = false;
                    register_email_img.setImageResource(R.mipmap.zc_choose_1);
                } else {
                    select = true;
                    register_email_img.setImageResource(R.mipmap.zc_choose_2);
                }
                break;
            // Both links open UseragreementActivity, and the "type" extra picks the page: "0" for
            // the user agreement, "1" for the privacy policy.
            case R.id.register_email_agreement://用户协议
                intent = new Intent(activity, UseragreementActivity.class).putExtra("type", "0");
                activity.startActivity(intent);
                break;
            case R.id.register_email_agreements://隐私策略
                intent = new Intent(activity, UseragreementActivity.class).putExtra("type", "1");
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Handles message 2, which stops the countdown. The network callbacks send this message
     * instead of touching the timer themselves, so the stop runs on the thread whose looper this
     * Handler was bound to when the fragment was built.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    SystemOtherLogUtil.setOutlog("===关闭短信倒计时=====" + time_bool);
                    // CountDownTimer.cancel does not call onFinish, so it is called by hand to
                    // restore the button's label and clickability; the time_bool guard skips all
                    // of this when no countdown is running.
                    if (time_bool) {
                        time.cancel();
                        time.onFinish();
                    }
                    break;
            }
        }
    };

    //请求接口
    public void getDate(String url, Map<String, Object> map, final String type) {
        // Posts the map to url and branches on the type tag in the callback; with any tag other
        // than "verifi_send" or "register", a successful reply is only logged.
        OkhttpUtils.getInstance(getActivity()).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object arg0, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("verifi_send")) {
                    JSONObject responseJSON = JSONObject.parseObject(response);
                    // Any code other than "0" counts as a failed send, so the countdown stops and
                    // the user can ask again straight away.
                    if (!responseJSON.getString("code").equals("0")) {
                        //关闭短信倒计时
                        handler.sendEmptyMessage(2);
                    }
                    // The server's message toast is shown whatever the code, for success and
                    // failure alike.
                    ToastUtils.showLONG(activity, responseJSON.getString("clientMsg"), responseJSON.getString("statusMsg"));
                } else if (type.equals("register")) {
                    JSONObject responseJSON = JSONObject.parseObject(response);
                    // On code "0", each field of the "data" object is stored through
                    // SharedPreferencesUtil.putSP under the same key name the server uses.
                    if (responseJSON.getString("code").equals("0")) {
                        JSONObject jsondata = responseJSON.getJSONObject("data");
                        SharedPreferencesUtil sharedUtil = SharedPreferencesUtil.getInstance(activity);
                        sharedUtil.putSP("address", jsondata.getString("address"));
                        sharedUtil.putSP("signature", jsondata.getString("signature"));
                        sharedUtil.putSP("sex", jsondata.getString("sex"));
                        sharedUtil.putSP("latitude", jsondata.getString("latitude"));
                        sharedUtil.putSP("mobile", jsondata.getString("mobile"));
                        sharedUtil.putSP("loginToken", jsondata.getString("loginToken"));
                        sharedUtil.putSP("photo", jsondata.getString("photo"));
                        sharedUtil.putSP("tId", jsondata.getString("tId"));
                        sharedUtil.putSP("tCreateTime", jsondata.getString("tCreateTime"));
                        sharedUtil.putSP("school", jsondata.getString("school"));
                        sharedUtil.putSP("countryCode", jsondata.getString("countryCode"));
                        sharedUtil.putSP("name", jsondata.getString("name"));
                        sharedUtil.putSP("nikeName", jsondata.getString("nikeName"));
                        sharedUtil.putSP("email", jsondata.getString("email"));
                        sharedUtil.putSP("age", jsondata.getString("age"));//年龄
                        sharedUtil.putSP("longitude", jsondata.getString("longitude"));//经度

                        //关闭短信倒计时
                        handler.sendEmptyMessage(2);

                        // Only after the profile is stored and the countdown is stopped is
                        // MainActivity started and setfinish called on LoginActivity and
                        // RegisterActivity.
                        startActivity(new Intent(activity, MainActivity.class));
                        LoginActivity.setfinish();
                        RegisterActivity.setfinish();
                    }
                    // On a rejected registration this toast is the only outcome, and the user
                    // stays on this screen.
                    ToastUtils.showLONG(activity, responseJSON.getString("clientMsg"), responseJSON.getString("statusMsg"));
                }
            }

            @Override
            public void onFail(Object arg0, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);

                // A failed register call is only logged; a failed send-code call also stops the
                // countdown so the button works again.
                if (type.equals("verifi_send")) {
                    //关闭短信倒计时
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * An inner class, so its callbacks reach the fragment's button and time_bool directly.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the send-code label and re-enables the button, either when the 60 seconds
            // run out or early through message 2.
            register_email_verifi_send.setText(activity.getResources().getString(R.string.send_verificode));
            register_email_verifi_send.setClickable(true);
            time_bool = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button stays unclickable for the whole countdown, so a second send cannot start
            // while one is counting.
            register_email_verifi_send.setClickable(false);
            // Shows whole seconds left by integer division: with 42750 ms left, the label reads
            // "42s".
            register_email_verifi_send.setText(millisUntilFinished / 1000 + "s");
            time_bool = true;
        }
    }

}
