/*
 * Email page of password recovery. "Send code" checks the address, starts a 60-second countdown
 * that locks the button, and posts to `user_sendMail` with type "3". "Complete" checks the
 * address, the code and a password of 6 to 20 characters, then posts the email, the code and an
 * MD5 of the password with type "2" to `user_updatePwd`. Message 1 on `handler` ends the countdown
 * early. It is posted when a code request fails or returns a code other than "0", and after a
 * successful reset, which also closes `ForgotPassActivity`.
 */
package com.jalbevik.hapsbox.start;

import android.app.Activity;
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
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.isPhoneEmail;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgotPass_Fragment_email extends Fragment implements View.OnClickListener {
    EditText forpass_email_email, forpass_email_verifi, forpass_email_pass;
    ImageView forpass_email_delete;
    TextView forpass_email_verifi_send, forpass_email_comple;
    Activity activity;
    TimeCount time;
    /**
     * True only while the countdown is ticking; message 1 checks it so that it stops only a
     * running countdown.
     */
    boolean time_bool = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgotpass_fragment_email, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        forpass_email_email = (EditText) activity.findViewById(R.id.forpass_email_email);
        forpass_email_delete = (ImageView) activity.findViewById(R.id.forpass_email_delete);
        forpass_email_verifi = (EditText) activity.findViewById(R.id.forpass_email_verifi);
        forpass_email_verifi_send = (TextView) activity.findViewById(R.id.forpass_email_verifi_send);
        forpass_email_pass = (EditText) activity.findViewById(R.id.forpass_email_pass);
        forpass_email_comple = (TextView) activity.findViewById(R.id.forpass_email_comple);

        forpass_email_delete.setOnClickListener(this);
        forpass_email_verifi_send.setOnClickListener(this);
        forpass_email_comple.setOnClickListener(this);

        // 60000 ms in total with ticks every 1000 ms, so about 60 one-second ticks.
        time = new TimeCount(60000, 1000);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forpass_email_delete:
                forpass_email_email.setText("");
                break;
            case R.id.forpass_email_verifi_send://获取验证码
                String email = forpass_email_email.getText().toString().trim();
                if (IsnullUtilst.getnull(email).equals("")) {
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email));
                } else {
                    if (!isPhoneEmail.isEmail(email)) {
                        ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email_e));
                    } else {
                        // The countdown starts before the request is sent, so the button locks at
                        // once; a failed request unlocks it again through message 1.
                        time.start();
                        Map<String, Object> mapdate = new HashMap<>();
                        mapdate.put("email", email);
                        mapdate.put("type", "3");
                        getDate(ConfigurationUtils.user_sendMail, mapdate, "verifi_send");
                    }
                }
                break;
            case R.id.forpass_email_comple:
                // Despite the "phone" names, these three hold the email, the verification code and
                // the new password.
                String phone_verifi_send = forpass_email_email.getText().toString().trim();
                String phone_verifi = forpass_email_verifi.getText().toString().trim();
                String phone_pass = forpass_email_pass.getText().toString().trim();

                if (IsnullUtilst.getnull(phone_verifi_send).equals("")) {
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email));
                } else {
                    if (!isPhoneEmail.isEmail(phone_verifi_send)) {
                        ToastUtils.showLONG(activity, getResources().getString(R.string.enter_email_e));
                    } else {
                        if (IsnullUtilst.getnull(phone_verifi).equals("")) {
                            ToastUtils.showLONG(activity, getResources().getString(R.string.enter_verificode));
                        } else {
                            if (IsnullUtilst.getnull(phone_pass).equals("")) {
                                ToastUtils.showLONG(activity, getResources().getString(R.string.enter_pass));
                            } else {
                                // Checks the length of the trimmed password, inclusive at both
                                // ends: 5 characters are rejected, and 6 and 20 are accepted.
                                if (phone_pass.length() < 6 || phone_pass.length() > 20) {
                                    ToastUtils.showLONG(activity, getResources().getString(R.string.pass_length));
                                } else {
                                    Map<String, Object> mapdate = new HashMap<>();
                                    mapdate.put("email", phone_verifi_send);
                                    mapdate.put("code", phone_verifi);
                                    // Only the `MD5.getMD5` result is sent, never the typed
                                    // password.
                                    mapdate.put("newPwd", MD5.getMD5(phone_pass));
                                    mapdate.put("type", "2");
                                    getDate(ConfigurationUtils.user_updatePwd, mapdate, "forpass");
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            forpass_email_verifi_send.setText(activity.getResources().getString(R.string.send_verificode));
            forpass_email_verifi_send.setClickable(true);
            time_bool = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Shows whole seconds left by integer division; for example, 59500 ms left shows
            // "59s".
            forpass_email_verifi_send.setClickable(false);
            forpass_email_verifi_send.setText(millisUntilFinished / 1000 + "s");
            time_bool = true;
        }
    }

    /**
     * Posts `mParams` to `api`, and `type` selects how the reply is handled: "verifi_send" or
     * "forpass".
     */
    public void getDate(String api, Map<String, Object> mParams, final String type) {
        OkhttpUtils.getInstance(getActivity()).Post(api, mParams, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("verifi_send")) {
                    JSONObject js1 = JSONObject.parseObject(response);
                    // Any code other than "0" ends the countdown so the user can ask again; the
                    // toast shows the server messages either way.
                    if (!js1.getString("code").equals("0")) {
                        handler.sendEmptyMessage(1);
                    }
                    ToastUtils.showLONG(activity, js1.getString("clientMsg"), js1.getString("statusMsg"));
                } else if (type.equals("forpass")) {
                    JSONObject js1 = JSONObject.parseObject(response);
                    // On "0", it stops any running countdown, then closes the host activity
                    // through its static `setfinish`.
                    if (js1.getString("code").equals("0")) {
                        handler.sendEmptyMessage(1);
                        ForgotPassActivity.setfinish();
                    }
                    ToastUtils.showLONG(activity, js1.getString("clientMsg"), js1.getString("statusMsg"));
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
                // Only a failed code request unlocks the button; a failed reset request posts
                // nothing, so only the log shows it.
                if (type.equals("verifi_send")) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SystemOtherLogUtil.setOutlog("===关闭短信倒计时====="+time_bool);
                    if (time_bool) {
                        // `cancel` alone does not call `onFinish`, so it is called by hand to
                        // restore the label and clickability.
                        time.cancel();
                        time.onFinish();
                    }
                    break;
            }
        }
    };
}
