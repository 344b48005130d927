/*
 * Dialog where the user names a parameter set before it is uploaded into a chosen folder. Tapping
 * the complete button checks the trimmed name, hides the keyboard and posts the name, the
 * parameter JSON and the folder pcId with the stored login token and user id. On a server code of
 * "0" the handler closes both this dialog and SaveParamActivity; other codes and network failures
 * leave it open.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.InputMethodUtils;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class Param_savename_Dialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Folder pcId, empty for the default folder, and the parameter JSON text; both go into the
     * request unchanged.
     */
    String myCatepcId, param_json;

    RoundedImageView param_save_img;
    EditText param_save_edit;
    TextView param_save_comple;
    ImageView param_save_clen;


    /**
     * Runs the close steps on the thread that created the dialog, whatever thread delivers the
     * HTTP callback; setfinish goes through SaveParamActivity's static handler, so that activity
     * must have been created.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    SaveParamActivity.setfinish();
                    dismiss();
                    break;

            }
        }
    };

    /*******************************************************
     * 保存参数   输入名字dialog
     ******************************************************/
    public Param_savename_Dialog(Context context, String myCatepcId, String param_json) {
        super(context, R.style.dialog);
        this.context = context;
        this.myCatepcId = myCatepcId;
        this.param_json = param_json;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_savename_dialog);
        // Outside touches do not close it; back still can, as cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        //封面
        param_save_img = findViewById(R.id.param_save_img);
        //参数名
        param_save_edit = findViewById(R.id.param_save_edit);
        //完成
        param_save_comple = findViewById(R.id.param_save_comple);
        //关闭
        param_save_clen = findViewById(R.id.param_save_clen);

        param_save_img.setOnClickListener(this);
        param_save_comple.setOnClickListener(this);
        param_save_clen.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.param_save_clen:
                dismiss();
                break;
            case R.id.param_save_comple:
                String name = param_save_edit.getText().toString().trim();
                // A blank or spaces-only name stops here with a toast and sends no request.
                if (IsnullUtilst.getnull(name).equals("")) {
                    ToastUtils.showSHORT(context, context.getResources().getString(R.string.control_save_addname));
                } else {
                    //隐藏键盘
                    InputMethodUtils.dismiss(context, param_save_edit);
                    //完成   保存参数
                    Map<String, Object> params = new HashMap<>();
                    params.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    params.put("name", name);//保存参数的名字
                    params.put("json", param_json);//保存参数的json
                    params.put("pcId", myCatepcId);//参数分类的pcId
                    // userId and authorId both take the stored tId; type and isPublic are fixed at
                    // "0".
                    params.put("type", "0");
                    params.put("isPublic", "0");//是否公有
                    params.put("authorId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));//作者Id
                    getDate(ConfigurationUtils.parameter_addNewParams, params, "parameter_addNewParams");
                }
                break;
        }
    }

    /**
     * Posts params to url and handles the reply by the type tag; only "parameter_addNewParams" has
     * a branch.
     */
    public void getDate(String url, Map<String, Object> params, final String type) {

        OkhttpUtils.okhttpUtils.Post(url, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if (type.equals("parameter_addNewParams")) {
                    //保存参数
                    JSONObject bj = JSONObject.parseObject(response);
                    // A toast with clientMsg and statusMsg is shown either way; only code "0"
                    // closes the screens.
                    if (bj.getString("code").equals("0")) {
                        handler.sendEmptyMessage(0);
                        ToastUtils.showLONG(context, bj.getString("clientMsg"), bj.getString("statusMsg"));
                    } else {
                        ToastUtils.showLONG(context, bj.getString("clientMsg"), bj.getString("statusMsg"));
                    }
                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                // Failures are only logged, so the dialog stays open and the user can tap complete
                // again.
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }
}
