/*
 * Lets the user move one parameter, identified by the id given to the constructor, into another
 * category. onCreate builds a list whose first row carries an empty pcId, then posts for the
 * category list. A successful reply appends the categories, and handler message 0 rebinds the
 * list. Tapping a row posts that row's pcId with the parameter id to the update endpoint. On
 * success, message 1 calls MyParamActivity.setrefresh() and closes the dialog.
 */
package com.jalbevik.hapsbox.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改参数分类
 */
public class Param_editclass_Dialog extends Dialog implements View.OnClickListener{
    private Context context;
    private Activity activity;
    JsonMy_BaseAdapter adapter;
    ListView listv;
    String parameter_Id;
    /**
     * Rows shown by the adapter. Index 0 is the placeholder added in onCreate, and server
     * categories follow it.
     */
    JSONArray array_data=new JSONArray();
    /**
     * Static, so one value is shared by every instance. onCreate resets it to -1 before each use,
     * and a row tap sets it to that row's position.
     */
    static int calss_index=-1;
    public Param_editclass_Dialog(Context context, String parameter_Id) {
        super(context, R.style.dialog);
        this.context = context;
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        this.activity = (Activity)context;
        this.parameter_Id=parameter_Id;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_editclass_dialog);
        setCanceledOnTouchOutside(true);
        calss_index=-1;
        listv=(ListView)findViewById(R.id.parem_editclass_listv);
        JSONObject json=new JSONObject();
        json.put("pcId","");
        // The placeholder row sends an empty pcId when tapped. For example, with three categories
        // returned the list has four rows: position 0 posts pcId "", and position 2 posts the
        // second category's id.
        array_data.add(json);
        adapter=new JsonMy_BaseAdapter(activity,"Param_editclass_Dialog",array_data);
        listv.setAdapter(adapter);
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored and notifyDataSetChanged is called before the request is
                // sent, whatever the outcome of the update.
                calss_index=position;
                adapter.notifyDataSetChanged();
                //更改分类
                String pcId=array_data.getJSONObject(position).getString("pcId");
                Map<String,Object> params=new HashMap<>();
                params.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                params.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                // tId here is the parameter being moved, while userId is filled from the stored
                // "tId" preference.
                params.put("tId",parameter_Id);
                params.put("pcId",pcId);
                getDate(ConfigurationUtils.parameter_updateParams,params,"parameter_updateParams");
            }

        });
        Map<String,Object> params=new HashMap<>();
        params.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        params.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        getDate(ConfigurationUtils.parameter_getParamsCateList,params,"parameter_getParamsCateList");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }
    /**
     * Created on the thread that builds the dialog, so the rebinding and dismissal it performs run
     * there rather than in the HTTP callback.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // A fresh adapter is bound over the same array_data, which by now holds the
                    // placeholder plus the fetched categories.
                    adapter=new JsonMy_BaseAdapter(activity,"Param_editclass_Dialog",array_data);
                    listv.setAdapter(adapter);
                    break;
                case 1:
                    MyParamActivity.setrefresh();
                    dismiss();
                    break;
            }
        }
    };
    /**
     * Posts params to url and branches on type to decide how the reply is read. A reply whose code
     * is not "0" shows clientMsg and statusMsg in a toast, and a transport failure is only logged.
     */
    public void getDate(String url, Map<String,Object> params, final String type) {
        OkhttpUtils.okhttpUtils.Post(url, params, new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if(type.equals("parameter_getParamsCateList")){
                    JSONObject json=JSONObject.parseObject(response);
                    String code=json.getString("code");
                    if(code.equals("0")){
                        JSONObject json_data=json.getJSONObject("data");
                        // addAll appends, so the categories land after the placeholder row instead
                        // of replacing it.
                        array_data.addAll(json_data.getJSONArray("paramsCateList"));
                        handler.sendEmptyMessage(0);
                    }else{
                        ToastUtils.showLONG(activity,json.getString("clientMsg"),json.getString("statusMsg"));
                    }
                }else if(type.equals("parameter_updateParams")){
                    JSONObject json=JSONObject.parseObject(response);
                    String code=json.getString("code");
                    if(code.equals("0")){
                        // Message 1 refreshes MyParamActivity and closes the dialog; the server's
                        // messages are toasted on both outcomes.
                        handler.sendEmptyMessage(1);
                        ToastUtils.showLONG(activity,json.getString("clientMsg"),json.getString("statusMsg"));
                    }else{
                        ToastUtils.showLONG(activity,json.getString("clientMsg"),json.getString("statusMsg"));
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
