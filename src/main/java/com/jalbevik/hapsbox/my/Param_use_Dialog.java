/*
 * Confirmation dialog for applying a parameter. onCreate posts the parameter id to the detail
 * endpoint, and a successful reply stores data.json in jsondata. Pressing done hands that object
 * to the OnCloseListener given to the constructor, or shows an error toast if nothing was loaded.
 * Both buttons close the dialog.
 */
package com.jalbevik.hapsbox.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.LogUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用参数
 */
public class Param_use_Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    String parameter_Id;
    /**
     * Empty until the detail reply arrives, so pressing done before then, or after a failed reply,
     * takes the error path.
     */
    JSONObject jsondata = new JSONObject();
    OnCloseListener listener;

    public Param_use_Dialog(Context context, String parameter_Id, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.parameter_Id = parameter_Id;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_use_dialog);
        setCanceledOnTouchOutside(true);
        // Set last, so the back key does not cancel the dialog.
        setCancelable(false);
        TextView param_use_cancel = (TextView) findViewById(R.id.param_use_cancel);
        TextView param_use_comple = (TextView) findViewById(R.id.param_use_comple);
        param_use_cancel.setOnClickListener(this);
        param_use_comple.setOnClickListener(this);
        Map<String,Object> params=new HashMap<>();
        params.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
        params.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
        params.put("tId",parameter_Id);
        getDate(ConfigurationUtils.parameter_getParamsDetail,params,"parameter_getParamsDetail");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.param_use_cancel://取消
                dismiss();
                break;
            case R.id.param_use_comple://完成
                // A size above zero is how a loaded detail is told apart from the empty starting
                // object.
                if (jsondata.size() > 0) {
                    listener.onUSE(jsondata);
                } else {
                    ToastUtils.showLONG(context, context.getResources().getString(R.string.param_geterr));
                }
                // Dismissed on both paths, so a failed load still closes the dialog.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the parameter's json object when the user confirms.
     */
    public interface OnCloseListener {
        void onUSE(JSONObject json);
    }

    public void getDate(String url, Map<String,Object> params, final String type) {
        OkhttpUtils.okhttpUtils.Post(url, params, new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if(type.equals("parameter_getParamsDetail")){
                    JSONObject json=JSONObject.parseObject(response);
                    String code=json.getString("code");
                    // Non-zero codes are ignored without a message; jsondata stays empty, and the
                    // user only learns of it on pressing done.
                    if(code.equals("0")){
                        JSONObject json_data=json.getJSONObject("data");
                        jsondata=json_data.getJSONObject("json");
                        LogUtil.d("====参数==2="+jsondata);
                    }
                }else if(type.equals("")){

                }
            }

            // Failures are only logged, so jsondata keeps its empty starting value.
            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }
}
