/*
 * Screen that lists the user's parameter folders and, depending on the type extra ("save" or
 * "down"), saves the current parameters into one or copies a downloaded parameter set into one.
 * Network calls go through getDate, whose callback stores results in fields and posts handler
 * messages: 0 fetches the folder list, 1 rebinds the list, 2 posts the copy, 3 closes the screen.
 * The handler is also kept in a static field, so setrefresh and setfinish, called from other
 * classes such as Param_savename_Dialog, reach the latest instance.
 */
package com.jalbevik.hapsbox.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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

/*******************************************************
 * 保存参数   选择文件夹
 ******************************************************/
public class SaveParamActivity extends Activity implements View.OnClickListener {

    ListView save_param_list;

    /**
     * Replaced as a whole when the folder list arrives, so the adapter has to be rebuilt with the
     * new array (message 1).
     */
    JSONArray array_data = new JSONArray();

    JsSet_BaseAdapter adapter;

    /**
     * Filled by the detail request; until it answers, these hold an empty object and empty
     * strings.
     */
    JSONObject param_json = new JSONObject();

    String param_name = "";
    String param_authorId = "";

    /**
     * pcId of the chosen folder; an empty string stands for the default folder.
     */
    String myCatepcId = "";

    /**
     * Set from the intent in onCreate; only "save" and "down" lead to an action on a folder pick.
     */
    String type = "";

    String jsondata;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Map<String, Object> params = new HashMap<>();
                    params.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    getDate(ConfigurationUtils.parameter_getParamsCateList, params, "parameter_getParamsCateList");
                    break;

                case 1://适配器
                    // A new adapter is needed because getDate replaced array_data, and the old
                    // adapter still points at the previous array.
                    adapter = new JsSet_BaseAdapter(SaveParamActivity.this, "SaveParamActivity", array_data);
                    save_param_list.setAdapter(adapter);
                    break;

                case 2://下载参数
                    // Posts the downloaded set as a new parameter of this user in the chosen
                    // folder; here json is the JSONObject itself, not a string.
                    Map<String, Object> params2 = new HashMap<>();
                    params2.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params2.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    params2.put("name", param_name);//保存参数的名字
                    params2.put("json", param_json);//保存参数的json
                    params2.put("pcId", myCatepcId);//参数分类的pcId
                    params2.put("type", "0");
                    params2.put("isPublic", "0");//是否公有
                    params2.put("authorId", param_authorId);//作者Id
                    getDate(ConfigurationUtils.parameter_addNewParams, params2, "parameter_addNewParams");
                    break;

                case 3://关闭
                    finish();
                    break;

            }
        }
    };

    static Handler handler_static;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_save_param);

        // Must run before setrefresh or setfinish can be used; each new instance overwrites it.
        handler_static = handler;

        RelativeLayout save_param_relat = findViewById(R.id.save_param_relat);
        TextView save_param_title = findViewById(R.id.save_param_title);
        LinearLayout save_param_lin = findViewById(R.id.save_param_lin);

        LinearLayout save_param_new = findViewById(R.id.save_param_new);
        LinearLayout save_param_defaul = findViewById(R.id.save_param_defaul);
        save_param_list = findViewById(R.id.save_param_list);

        save_param_relat.setOnClickListener(this);
        save_param_lin.setOnClickListener(this);
        save_param_new.setOnClickListener(this);
        save_param_defaul.setOnClickListener(this);


        // Bound first to the empty array so the list exists before the folder request answers.
        adapter = new JsSet_BaseAdapter(SaveParamActivity.this, "SaveParamActivity", array_data);
        save_param_list.setAdapter(adapter);

        save_param_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the current array_data, so positions match the adapter bound last.
                myCatepcId = array_data.getJSONObject(position).getString("pcId");
                if (type.equals("down")) {
                    handler.sendEmptyMessage(2);
                } else if (type.equals("save")) {
                    Param_savename_Dialog Dialog_s = new Param_savename_Dialog(SaveParamActivity.this, myCatepcId, jsondata);
                    Dialog_s.show();
                }
            }
        });

        // Only queued; the folder request goes out after onCreate returns.
        handler.sendEmptyMessage(0);

        Intent p_m_i = getIntent();
        // The caller must pass a type extra; the checks below and the click handlers compare it.
        type = p_m_i.getStringExtra("type");

        //保存参数
        if (type.equals("save")) {
            save_param_title.setText(getResources().getString(R.string.control_save2));
            //保存参数需要得到参数的json
            jsondata = p_m_i.getStringExtra("jsondata");


            // jsondata must hold a periInfo object; its timbreIndex is set to 0 in the copy that
            // will be uploaded, so the saved set always selects the first timbre.
            JSONObject save_json = JSONObject.parseObject(jsondata);

            JSONObject periInfo = save_json.getJSONObject("periInfo");

            periInfo.put("timbreIndex", 0);

            jsondata = save_json.toJSONString();
            SystemOtherLogUtil.setOutlog("=====jsondata===" + jsondata);

        } else {//下载参数
            String parameterId = p_m_i.getStringExtra("parameterId");
            // With no parameterId no detail is fetched, and picking a folder later posts the empty
            // name and JSON.
            if (!IsnullUtilst.getnull(parameterId).equals("")) {

                Map<String, Object> params = new HashMap<>();

                // The detail request sends only tId, without token or user id.
                params.put("tId", parameterId);
                getDate(ConfigurationUtils.parameter_getParamsDetail, params, "parameter_getParamsDetail");
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.save_param_defaul://上传至默认文件夹
                // The default folder is sent as an empty pcId.
                myCatepcId = "";
                //下载参数
                if (type.equals("down")) {
                    handler.sendEmptyMessage(2);
                } else if (type.equals("save")) {
                    //保存参数
                    Param_savename_Dialog Dialog_s = new Param_savename_Dialog(SaveParamActivity.this, myCatepcId, jsondata);
                    Dialog_s.show();
                }

                break;
            case R.id.save_param_new://新建文件夹
                startActivity(new Intent(this, SaveParamNewActivity.class));
                break;
            case R.id.save_param_relat:
                finish();
                break;

        }
    }

    /**
     * 刷新
     */
    public static void setrefresh() {
        // Needs an instance to have been created; queues a fresh folder list request.
        handler_static.sendEmptyMessage(0);
    }

    public static void setfinish() {
        handler_static.sendEmptyMessage(3);
    }

    public void getDate(String url, Map<String, Object> params, final String type) {

        // Uses the OkhttpUtils instance for this activity and dispatches the reply on the type
        // tag.
        OkhttpUtils.getInstance(SaveParamActivity.this).Post(url, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("parameter_getParamsCateList")) {//文件夹列表
                    JSONObject bj = JSONObject.parseObject(response);
                    if (bj.getString("code").equals("0")) {
                        JSONObject data = bj.getJSONObject("data");
                        // On code "0" the folder list replaces array_data and message 1 rebinds
                        // it; other codes show the server messages.
                        array_data = data.getJSONArray("paramsCateList");
                        handler.sendEmptyMessage(1);
                    } else {
                        ToastUtils.showLONG(SaveParamActivity.this, bj.getString("clientMsg"), bj.getString("statusMsg"));
                    }
                } else if (type.equals("parameter_getParamsDetail")) {//参数详情
                    JSONObject bj = JSONObject.parseObject(response);
                    if (bj.getString("code").equals("0")) {
                        JSONObject data = bj.getJSONObject("data");

                        // Stores the detail for the later copy request; nothing is sent yet.
                        param_json = new JSONObject();

                        param_json = data.getJSONObject("json");

                        param_name = data.getString("name");
                        param_authorId = data.getString("authorId");

                        SystemOtherLogUtil.setOutlog("===jsonpp=====" + data.getJSONObject("json"));
                    } else {
                        ToastUtils.showLONG(SaveParamActivity.this, bj.getString("clientMsg"), bj.getString("statusMsg"));
                    }
                } else if (type.equals("parameter_addNewParams")) {//下载参数
                    JSONObject bj = JSONObject.parseObject(response);
                    // The screen closes as soon as any reply arrives, before the code is checked;
                    // the toast then reports success or the server messages.
                    handler.sendEmptyMessage(3);

                    if (bj.getString("code").equals("0")) {
                        ToastUtils.showLONG(SaveParamActivity.this, getResources().getString(R.string.control_save1_s));

                    } else {
                        ToastUtils.showLONG(SaveParamActivity.this, bj.getString("clientMsg"), bj.getString("statusMsg"));
                    }
                }

            }

            @Override
            public void onFail(Object tag, String msg) {
                // Failures are only logged; the screen stays as it is.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }
}
