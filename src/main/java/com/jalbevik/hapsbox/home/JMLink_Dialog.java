/*
 * Shows a shared parameter set's name and sharer, read from a JSON object, and offers to download
 * it or apply it. "Down" opens SaveParamActivity with the set's id. "Use" opens Param_use_Dialog,
 * whose onUSE result is stored and handed to synchrodata on a new thread. synchrodata sends the
 * data through Send_connData and, in its callback, saves each section with Set_DateUtils and
 * mirrors two of them into SettingFragment_Control's static fields. A Handler bound to the
 * building thread's looper lets the worker show the waiting dialog with message 0 and hide it with
 * 1.
 */
package com.jalbevik.hapsbox.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.midi.utils.Send_connData;
import com.jalbevik.hapsbox.my.Param_use_Dialog;
import com.jalbevik.hapsbox.setting.SaveParamActivity;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.setting.Waiting_Dialog;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;

import java.net.URLDecoder;

public class JMLink_Dialog extends Dialog implements View.OnClickListener {

    /**
     * json is expected to carry "tId", "name" and "username"; onCreate reads all three.
     */
    Context context;
    JSONObject json;
    /**
     * Stays "" until onCreate copies "tId"; it is the id passed both to SaveParamActivity and to
     * Param_use_Dialog.
     */
    String parameterId = "";
    TextView jmlink_from, jmlink_text, jmlink_down, jmlink_use;
    ImageView jmlink_back;

    /**
     * 拉取的数据
     */
    JSONObject jsonObject_data;

    /**
     * Built once in onCreate; the Handler null-checks it in case a message arrives first.
     */
    Waiting_Dialog waiting_dialog;

    public JMLink_Dialog(Context context, JSONObject json) {
        super(context, R.style.dialog);
        this.context = context;
        this.json = json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmlink);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        jmlink_back = findViewById(R.id.jmlink_back);
        jmlink_from = findViewById(R.id.jmlink_from);
        jmlink_text = findViewById(R.id.jmlink_text);
        jmlink_down = findViewById(R.id.jmlink_down);
        jmlink_use = findViewById(R.id.jmlink_use);

        // Read outside the try so the id is still set when decoding the labels below fails.
        parameterId = json.getString("tId");
        //username 分享者     name 音色名称
        try {
            String name = json.getString("name");
            String username = json.getString("username");
            SystemOtherLogUtil.setOutlog("=======name========" + name);
            SystemOtherLogUtil.setOutlog("=======username========" + username);
            // Each label is decoded twice: once here with the platform charset, then again as
            // UTF-8, so "%2541" becomes "%41" and then "A". Any exception, such as a missing key,
            // is printed and leaves the views with their layout text.
            name = URLDecoder.decode(json.getString("name"));
            username = URLDecoder.decode(json.getString("username"));

            jmlink_from.setText(context.getResources().getString(R.string.jmlink_from) + URLDecoder.decode(username, "UTF-8"));
            jmlink_text.setText(URLDecoder.decode(name, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        jmlink_back.setOnClickListener(this);
        jmlink_down.setOnClickListener(this);
        jmlink_use.setOnClickListener(this);

        // Created here rather than in the constructor so it exists before any click can start a
        // sync.
        waiting_dialog = new Waiting_Dialog(context, context.getResources().getString(R.string.synchronous));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jmlink_back:
                this.dismiss();
                break;
            case R.id.jmlink_down:
                // "type" "down" tells SaveParamActivity which mode to open in; this dialog closes
                // once the activity is launched.
                context.startActivity(new Intent(context, SaveParamActivity.class).putExtra("parameterId", parameterId).putExtra("type", "down"));
                this.dismiss();
                break;
            case R.id.jmlink_use:
                Param_use_Dialog param_use_dialog = new Param_use_Dialog(context, parameterId, new Param_use_Dialog.OnCloseListener() {
                    @Override
                    public void onUSE(JSONObject jsonObject_data) {
                        // Stored before the thread starts because synchrodata takes its data from
                        // this field, not from a parameter.
                        JMLink_Dialog.this.jsonObject_data = jsonObject_data;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs off the calling thread; if synchrodata throws, message
                                    // 1 closes the waiting dialog so it is not left showing.
                                    synchrodata();
                                } catch (Exception e) {
                                    handler.sendEmptyMessage(1);
                                    ToastUtils.showLONG(context, context.getResources().getString(R.string.synchrodata_errs));
                                }
                            }
                        }).start();
                    }
                });
                param_use_dialog.show();
                // This dialog is dismissed at once, but the listener above still reaches its
                // fields and Handler when onUSE fires later.
                this.dismiss();
                break;
        }
    }

    /**
     * Message 0 shows and 1 hides the waiting dialog; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (waiting_dialog != null)
                        waiting_dialog.show();
                    break;
                case 1:
                    if (waiting_dialog != null)
                        waiting_dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 同步至设备
     */
    public void synchrodata() {
        // The waiting dialog is requested before the send so it covers the whole transfer.
        handler.sendEmptyMessage(0);
        // The callback's isclick flag is not checked; every save below runs whenever the callback
        // fires.
        Send_connData.synchrodata(context, jsonObject_data, new Send_connData.OnCloseListener() {
            @Override
            public void onClick(boolean isclick) {

                //保存自定义音色名
                Set_DateUtils.save_customTimbreSets(jsonObject_data.getJSONObject("customTimbreSets"));

                //乐器信息
                JSONObject periInfo = jsonObject_data.getJSONObject("periInfo");
                Set_DateUtils.save_periInfo(periInfo);
                // Also kept in the static field so SettingFragment_Control reads the new
                // instrument info without reloading it.
                SettingFragment_Control.periInfo = periInfo;

                //音色列表
                Set_DateUtils.save_timbreArray(periInfo.getJSONArray("timbreArray"));

                //保存键盘配置
                JSONArray keysArr = periInfo.getJSONArray("keysArr");

                Set_DateUtils.save_keysArr(keysArr);
                SettingFragment_Control.keysArr = keysArr;

                //自定义键盘分支
                JSONArray cusKeys_arr = new JSONArray();
                // customKeys may arrive as an array or as an object keyed custom_1 to custom_n
                // with n equal to its size; for example {custom_1:a, custom_2:b} becomes [a, b] in
                // that order.
                if (jsonObject_data.get("customKeys") instanceof JSONArray) {
                    cusKeys_arr = jsonObject_data.getJSONArray("customKeys");
                } else {
                    JSONObject customKeys = jsonObject_data.getJSONObject("customKeys");
                    for (int i = 0; i < customKeys.size(); i++) {
                        cusKeys_arr.add(customKeys.getJSONObject("custom_" + (i + 1)));
                    }
                }
                //保存自己定义键盘配置
                Set_DateUtils.save_customKeys(cusKeys_arr);

                // Closes the waiting dialog only after every section is saved, then refreshes the
                // settings header.
                handler.sendEmptyMessage(1);
                SettingFragment_Control.set_refresh_dialog_top();
                ToastUtils.showLONG(context, context.getResources().getString(R.string.synchronous_ss));
            }
        });
    }
}
