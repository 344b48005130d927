/*
 * Drives the phone-based password reset screen. The user picks a country code, requests an SMS
 * code, then submits that code together with a new password. Each click validates its input and
 * passes a parameter map to getDate, which posts it and uses a type tag to decide how to handle
 * the JSON reply. A 60-second TimeCount locks the send button while it runs, and time_bool records
 * whether it is running. Handler message 1 stops the countdown early: from onPause, after a failed
 * send, or after a successful reset.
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

/**
 * 忘记密码
 */
public class ForgotPass_Fragment_phone extends Fragment implements View.OnClickListener {

    Activity activity;
    TextView forpass_phone_region;//选择国家
    EditText forpass_phone_phone;//手机号
    ImageView forpass_phone_delete;//清除电话号码
    EditText forpass_phone_verifi;//验证码
    TextView forpass_phone_verifi_send;//点击发送验证码
    EditText forpass_phone_pass;//密码
    TextView forpass_phone_comple;//完成

    /**
     * Sent as-is with both requests and replaced by the value returned from RegionActivity; the
     * label always shows it with a leading "+".
     */
    String countryCode="86";//手机号码默认86开头
    /**
     * Set true on every tick and false in onFinish, so message 1 only touches the timer while it
     * is counting; this also keeps message 1 away from time before onActivityCreated has created
     * it.
     */
    boolean time_bool=false;
    TimeCount time;

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://设好国家代码
                    forpass_phone_region.setText("+"+countryCode);
                    break;
                case 1://关闭短信倒计时
                    SystemOtherLogUtil.setOutlog("===关闭短信倒计时====="+time_bool);
                    if (time_bool){//关闭短信倒计时
                        // CountDownTimer.cancel() does not invoke onFinish, so onFinish is called
                        // by hand to restore the button text, make it clickable again and clear
                        // time_bool.
                        time.cancel();
                        time.onFinish();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgotpass_fragment_phone,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the host activity rather than the inflated fragment view, so
        // these ids must not clash with other views in the activity; onActivityCreated runs after
        // onCreateView, so the layout is already attached here.
        activity=getActivity();
        forpass_phone_region=(TextView)activity.findViewById(R.id.forpass_phone_region);
        forpass_phone_phone=(EditText)activity.findViewById(R.id.forpass_phone_phone);
        forpass_phone_delete=(ImageView)activity.findViewById(R.id.forpass_phone_delete);
        forpass_phone_verifi=(EditText)activity.findViewById(R.id.forpass_phone_verifi);
        forpass_phone_verifi_send=(TextView)activity.findViewById(R.id.forpass_phone_verifi_send);
        forpass_phone_pass=(EditText)activity.findViewById(R.id.forpass_phone_pass);
        forpass_phone_comple=(TextView)activity.findViewById(R.id.forpass_phone_comple);

        forpass_phone_region.setOnClickListener(this);
        forpass_phone_delete.setOnClickListener(this);
        forpass_phone_verifi_send.setOnClickListener(this);
        forpass_phone_comple.setOnClickListener(this);

        forpass_phone_region.setText("+"+countryCode);
        // 60000 ms in total with a tick every 1000 ms; the same timer object is started again for
        // each new send.
        time =new TimeCount(60000,1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forpass_phone_region://点击选择国家
                // Request code 203 is matched in onActivityResult to pick up the chosen dialing
                // code.
                startActivityForResult(new Intent(activity,RegionActivity.class),203);
                break;
            case R.id.forpass_phone_delete://清除手机号码
                forpass_phone_phone.setText("");
                break;
            case R.id.forpass_phone_verifi_send://点击发送验证码
                String phone=forpass_phone_phone.getText().toString().trim();
                //电话
                if (IsnullUtilst.getnull(phone).equals("")){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_phone));
                    return;
                }
                //电话格式
                if (!isPhoneEmail.isPhone(phone)){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_phone_e));
                    return;
                }
                //倒计时
                time.start();
                //发送网络请求
                Map<String,Object> map=new HashMap<>();
                map.put("mobile",phone);
                map.put("countryCode",countryCode);
                map.put("type","3");//发送验证码
                // Tagged "verifi_send" so getDate stops the countdown, started just above, when
                // the reply code is not "0" or the request fails.
                getDate(ConfigurationUtils.user_sendChat,map,"verifi_send");
                break;
            // Checks run in this order: phone present, phone format, code present, password
            // present, password length. The first failure shows its toast and returns without any
            // request.
            case R.id.forpass_phone_comple://完成
                //提交
                String phone_comple=forpass_phone_phone.getText().toString().trim();//手机号
                String verifi_comple=forpass_phone_verifi.getText().toString().trim();//验证码
                String forpass_comple=forpass_phone_pass.getText().toString().trim();//密码
                //电话
                if (IsnullUtilst.getnull(phone_comple).equals("")){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_phone));
                    return;
                }
                //电话格式
                if (!isPhoneEmail.isPhone(phone_comple)){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_phone_e));
                    return;
                }
                //验证码
                if (IsnullUtilst.getnull(verifi_comple).equals("")){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_verificode));
                    return;
                }
                //密码
                if (IsnullUtilst.getnull(forpass_comple).equals("")){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.enter_pass));
                    return;
                }
                //判断密码长度
                if (forpass_comple.length()<6||forpass_comple.length()>20){
                    ToastUtils.showLONG(activity,getResources().getString(R.string.pass_length));
                    return;
                }

                //设置网络请求
                Map<String,Object> map2=new HashMap<>();
                map2.put("mobile",phone_comple);
                map2.put("code",verifi_comple);
                // Only the MD5 digest of the trimmed password is put in the request.
                map2.put("newPwd", MD5.getMD5(forpass_comple));
                map2.put("countryCode",countryCode);
                map2.put("type","1");//手机号忘记密码
                //发送网络请求
                getDate(ConfigurationUtils.user_updatePwd,map2,"forpass");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemOtherLogUtil.setOutlog("===="+requestCode+"===="+resultCode);
        // Only result 200 for request 203 is taken; any other result, such as the user backing
        // out, leaves countryCode unchanged.
        if (requestCode==203&&resultCode==200){//区号
            countryCode=data.getStringExtra("tel");
            SystemOtherLogUtil.setOutlog("======tel===222=="+countryCode);
            handler.sendEmptyMessage(0);//设置国家代码
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemOtherLogUtil.setOutlog("======onPause=====");
        // Stops a running countdown whenever the fragment leaves the foreground, so on return the
        // send button is clickable with its normal text.
        handler.sendEmptyMessage(1);//关闭短信倒计时
    }

    /*
 定义一个倒计时的内部类
*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {//倒计时完成
            forpass_phone_verifi_send.setText(ForgotPass_Fragment_phone.this.getResources().getString(R.string.send_verificode));
            forpass_phone_verifi_send.setClickable(true);
            time_bool=false;
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            forpass_phone_verifi_send.setClickable(false);//防止重复点击
            // Shows whole seconds left by integer division, e.g. 42700 ms becomes "42s".
            forpass_phone_verifi_send.setText(millisUntilFinished / 1000 + "s");
            time_bool=true;
            SystemOtherLogUtil.setOutlog("===33===="+forpass_phone_verifi_send.getText());
        }
    }

    /*
     * 发送网络请求
     */
    public void getDate(String url, Map<String,Object> submit, final String type){
        // Posts submit to url; type picks the reply branch, either "verifi_send" or "forpass".
        // Both branches read the code, clientMsg and statusMsg fields from the JSON reply.
        OkhttpUtils.getInstance(getActivity()).Post(url,submit,new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);
                if (type.equals("verifi_send")){//发送验证码
                    JSONObject jsonObject= JSONObject.parseObject(response);
                    if (!jsonObject.getString("code").equals("0")){//发送短信失败，关闭倒计时
                        handler.sendEmptyMessage(1);
                    }
                    // The server message is toasted whether the send succeeded or not.
                    ToastUtils.showLONG(activity,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));

                }else if (type.equals("forpass")){//忘记密码
                    JSONObject jsonObject= JSONObject.parseObject(response);
                    if (jsonObject.getString("code").equals("0")){//密码修改成功，关闭当前界面
                        handler.sendEmptyMessage(1);//关闭短信倒计时
                        // Calls ForgotPassActivity's static setfinish to close the hosting screen;
                        // a failed reset leaves the form as it was so the user can correct it.
                        ForgotPassActivity.setfinish();
                    }
                    ToastUtils.showLONG(activity,jsonObject.getString("clientMsg"),jsonObject.getString("statusMsg"));
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg====="+msg);
                // A failed reset request is only logged, but a failed send releases the countdown
                // so the code can be requested again.
                if (type.equals("verifi_send")){//发送验证码
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
