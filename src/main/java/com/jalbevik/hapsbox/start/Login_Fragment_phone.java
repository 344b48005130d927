/*
 * Phone-number login screen shown as a fragment: it wires its widgets to one click handler, checks
 * the phone and password, and posts them with the chosen country code to the login endpoint. The
 * country code starts as 86 and is replaced when RegionActivity returns a result, after which the
 * handler redraws the region label. A reply with code 0 is copied field by field into
 * SharedPreferencesUtil, then MainActivity is started and LoginActivity.setfinish() is called.
 * Every login reply that reaches onSuccess ends in a toast, while a failed request is only logged.
 */
package com.jalbevik.hapsbox.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 手机号登录
 */
public class Login_Fragment_phone extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cached in onActivityCreated and null before it; used as the Context for
     * toasts, intents, view lookups and preferences.
     */
    Activity activity;

    EditText login_phone_phone, login_phone_pass;
    TextView login_phone_region, login_phone_forpass, login_phone_login, login_phone_agreement, login_phone_agreements;
    /**
     * Dialing code sent as countryCode in the login request, kept without the plus sign; the
     * default 86 makes the label read +86 until a region is picked.
     */
    String countryCode = "86";
    ImageView login_phone_delete, login_phone_passdelete;
    LinearLayout login_phone_register;


    /**
     * Only inflates the layout, with attachToRoot false because the fragment manager adds the view
     * to the container itself; the widget fields stay null until onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //重载 ，设置布局
        View view = inflater.inflate(R.layout.login_fragment_phone, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // Widgets are found through the activity rather than the inflated view; this works because
        // by now the fragment's view is in the activity's hierarchy, and it requires these IDs to
        // be unique across the whole activity.
        login_phone_region = (TextView) activity.findViewById(R.id.login_phone_region);
        login_phone_phone = (EditText) activity.findViewById(R.id.login_phone_phone);
        login_phone_delete = (ImageView) activity.findViewById(R.id.login_phone_delete);
        login_phone_pass = (EditText) activity.findViewById(R.id.login_phone_pass);
        login_phone_passdelete = (ImageView) activity.findViewById(R.id.login_phone_passdelete);
        login_phone_forpass = (TextView) activity.findViewById(R.id.login_phone_forpass);
        login_phone_login = (TextView) activity.findViewById(R.id.login_phone_login);
        login_phone_register = (LinearLayout) activity.findViewById(R.id.login_phone_register);
        login_phone_agreement = (TextView) activity.findViewById(R.id.login_phone_agreement);
        login_phone_agreements = (TextView) activity.findViewById(R.id.login_phone_agreements);

        // All eight clickable widgets share this fragment's onClick, which dispatches on view ID.
        login_phone_region.setOnClickListener(this);
        login_phone_delete.setOnClickListener(this);
        login_phone_passdelete.setOnClickListener(this);
        login_phone_forpass.setOnClickListener(this);
        login_phone_login.setOnClickListener(this);
        login_phone_register.setOnClickListener(this);
        login_phone_agreement.setOnClickListener(this);
        login_phone_agreements.setOnClickListener(this);


        // Initial label built from the default code, e.g. "+" + "86" gives +86.
        login_phone_region.setText("+" + countryCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_phone_region:
                //地区
                startActivityForResult(new Intent(activity, RegionActivity.class), 202);

                break;
            case R.id.login_phone_delete:
                //删除电话
                login_phone_phone.setText("");
                login_phone_pass.setText("");
                break;
            case R.id.login_phone_passdelete:
                //删除密码
                login_phone_pass.setText("");
                break;
            case R.id.login_phone_forpass:
                //忘记密码
                activity.startActivity(new Intent(activity, ForgotPassActivity.class));
                break;
            case R.id.login_phone_login:
                //登录
                String phone = login_phone_phone.getText().toString().trim();
                String pass = login_phone_pass.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty phone, phone rejected
                // by isPhoneEmail.isPhone, then empty password, each with its own string resource.
                if (IsnullUtilst.getnull(phone).equals("")) {
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_phone));
                } else if (!isPhoneEmail.isPhone(phone)) {
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_phone_e));
                } else if (IsnullUtilst.getnull(pass).equals("")) {
                    ToastUtils.showLONG(activity, getResources().getString(R.string.enter_pass));
                } else {
                    // Request body: type 0, the phone, the password passed through MD5.getMD5, and
                    // the current country code.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "0");
                    map.put("mobile", phone);
                    map.put("pwd", MD5.getMD5(pass));
                    map.put("countryCode", countryCode);
                    // The tag login selects the response branch in getDate's success callback.
                    getDate(ConfigurationUtils.user_userLogin, map, "login");
                }

                break;
            case R.id.login_phone_register:
                //注册
                activity.startActivity(new Intent(activity, RegisterActivity.class));
                break;
            case R.id.login_phone_agreement:
                //用户协议
                activity.startActivity(new Intent(activity, UseragreementActivity.class).putExtra("type", "0"));

                break;
            case R.id.login_phone_agreements:
                activity.startActivity(new Intent(activity, UseragreementActivity.class).putExtra("type", "1"));
                break;
        }
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment; message 0 rewrites the region label from countryCode.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //地区
                    login_phone_region.setText("+" + countryCode);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemOtherLogUtil.setOutlog("====" + requestCode + "====" + resultCode);
        // Only a pick from RegionActivity passes: its back icon finishes without setResult, which
        // gives RESULT_CANCELED (0) instead of 200, so the code and the label stay as they were.
        if (requestCode == 202 && resultCode == 200) {
            // data is read only on result 200, which RegionActivity always sends together with an
            // intent holding tel.
            countryCode = data.getStringExtra("tel");
            SystemOtherLogUtil.setOutlog("======tel===222==" + countryCode);
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Posts map to url through the OkhttpUtils singleton and handles the reply in a callback;
     * types picks how the response is read, and only login is handled, so any other tag is logged
     * and otherwise ignored.
     */
    public void getDate(String url, Map<String, Object> map, String types) {
        OkhttpUtils.getInstance(getActivity()).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object o, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + types);
                String type = types;
                if (type.equals("login")) {
                    JSONObject json = JSONObject.parseObject(response);
                    // A code of 0 means success; any other value skips storage and navigation but
                    // still reaches the toast below.
                    if (json.getString("code").equals("0")) {
                        JSONObject data = json.getJSONObject("data");

                        // Sixteen fields of data, including loginToken and tId, are saved under
                        // the same key names, so other screens can read the logged-in user from
                        // SharedPreferencesUtil.
                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
                        sp.putSP("address", data.getString("address"));
                        sp.putSP("signature", data.getString("signature"));
                        sp.putSP("sex", data.getString("sex"));
                        sp.putSP("latitude", data.getString("latitude"));
                        sp.putSP("mobile", data.getString("mobile"));
                        sp.putSP("loginToken", data.getString("loginToken"));
                        sp.putSP("photo", data.getString("photo"));
                        sp.putSP("tId", data.getString("tId"));
                        sp.putSP("tCreateTime", data.getString("tCreateTime"));
                        sp.putSP("school", data.getString("school"));
                        sp.putSP("countryCode", data.getString("countryCode"));
                        sp.putSP("name", data.getString("name"));
                        sp.putSP("nikeName", data.getString("nikeName"));
                        sp.putSP("email", data.getString("email"));
                        sp.putSP("age", data.getString("age"));
                        sp.putSP("longitude", data.getString("longitude"));

                        // MainActivity is started before LoginActivity.setfinish() is called.
                        startActivity(new Intent(activity, MainActivity.class));
                        LoginActivity.setfinish();
                    }
                    // Shown for every login reply, successful or not, using clientMsg and
                    // statusMsg from the top-level JSON.
                    ToastUtils.showLONG(activity, json.getString("clientMsg"), json.getString("statusMsg"));


                }


            }

            @Override
            public void onFail(Object o, String msg) {
                // A failed request is only logged; the user gets no toast and the screen stays as
                // it is.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }


}
