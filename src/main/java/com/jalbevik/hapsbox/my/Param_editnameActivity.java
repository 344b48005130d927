/*
 * Screen for editing a category's name and image. onCreate fills the name field and preview from
 * the intent's "name" and "url" extras and keeps "pcId". Tapping the image opens the system picker
 * under request 103, and the picked image goes to Photo_CropActivity under request 104. The
 * cropped result's "url" then replaces fileURL. Save checks image then name, posts pcId, name and
 * image URL to the category update endpoint, and on success returns result code 1 and finishes.
 */
package com.jalbevik.hapsbox.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改参数名称或头像
 */
public class Param_editnameActivity extends Activity implements View.OnClickListener{
    ImageView param_edit_clen;
    TextView param_edit_comple;
    RoundedImageView param_edit_img;
    LinearLayout param_edit_lincenle,param_edit_linno;
    EditText param_edit_edit;
    String pcId;
    /**
     * Image URL sent as pcImg on save. It starts from the "url" extra and is replaced by each crop
     * result, and save refuses to proceed while it is empty.
     */
    String fileURL="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_param_editname);
        param_edit_lincenle=(LinearLayout)findViewById(R.id.param_edit_lincenle);
        param_edit_linno=(LinearLayout)findViewById(R.id.param_edit_linno);
        param_edit_img=(RoundedImageView)findViewById(R.id.param_edit_img);
        param_edit_edit=(EditText)findViewById(R.id.param_edit_edit);
        param_edit_comple=(TextView) findViewById(R.id.param_edit_comple);
        param_edit_clen=(ImageView) findViewById(R.id.param_edit_clen);
        param_edit_lincenle.setOnClickListener(this);
        param_edit_linno.setOnClickListener(this);
        param_edit_img.setOnClickListener(this);
        param_edit_comple.setOnClickListener(this);
        param_edit_clen.setOnClickListener(this);
        Intent intent=getIntent();
        fileURL=intent.getStringExtra("url");
        String name=intent.getStringExtra("name");
        pcId=intent.getStringExtra("pcId");
        param_edit_edit.setText(name);
        GlideImageLoader.showCorner(this,fileURL,param_edit_img);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.param_edit_clen://返回
                finish();
                break;
            case R.id.param_edit_img://图片
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 103 is what onActivityResult uses to hand the pick on to cropping.
                startActivityForResult(intent, 103);
                break;
            case R.id.param_edit_comple://保存
                // Trimmed, so a name made only of spaces counts as empty.
                String paramname = param_edit_edit.getText().toString().trim();
                // The image is checked first, so when both image and name are empty only the
                // add-image prompt appears.
                if (IsnullUtilst.getnull(fileURL).equals("")) {
                    ToastUtils.showSHORT(this, getResources().getString(R.string.control_save_addimg));
                } else if (IsnullUtilst.getnull(paramname).equals("")) {
                    ToastUtils.showSHORT(this, getResources().getString(R.string.control_save_addname));
                } else {
                    Map<String,Object> params=new HashMap<>();
                    params.put("loginToken",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    params.put("userId",SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    params.put("pcId",pcId);
                    params.put("name",paramname);
                    params.put("pcImg",fileURL);
                    // sign is always sent empty.
                    params.put("sign","");
                    getDate(ConfigurationUtils.parameter_updateParamsCate,params,"parameter_updateParamsCate");
                }
                break;
            default:
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 || resultCode == -1) {
            if (data != null) {
                Uri originalUri = data.getData();        //获得图片的uri
                // The picked URI is passed to Photo_CropActivity as a string extra with type "0",
                // and its reply comes back under request code 104.
                startActivityForResult(new Intent(this, Photo_CropActivity.class).putExtra("Uri", originalUri.toString()).putExtra("type","0"), 104);
            }
        } else if (requestCode == 104 || resultCode == 1) {
            if (data != null) {
                // The crop screen's "url" extra becomes the image saved with the category; message
                // 0 redraws the preview with it.
                fileURL = data.getStringExtra("url");
                handler.sendEmptyMessage(0);
            }
        }
    }
    /**
     * Runs on the thread that created the activity, so image loading and finish happen there
     * instead of in the HTTP callback.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    GlideImageLoader.showCircle(Param_editnameActivity.this,fileURL,param_edit_img);
                    break;

                case 1:
                    Intent intent = new Intent();
                    // Result code 1 with an empty intent tells the caller the update succeeded; no
                    // fields are passed back.
                    setResult(1, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posts params and acts only on the parameter_updateParamsCate reply. Code "0" sends message 1
     * to finish with a result, and anything else toasts the server's clientMsg and statusMsg. On
     * network failure the message is only logged and the screen stays open.
     */
    public void getDate(String url, Map<String,Object> params, final String type) {
        OkhttpUtils.okhttpUtils.Post(url, params, new HttpCallBack<String>(){
            @Override
            public void onSuccess(Object tag, String response) {
                SystemOtherLogUtil.setOutlog("========response=====" + response);
                if(type.equals("parameter_updateParamsCate")){
                    JSONObject json=JSONObject.parseObject(response);
                    String code=json.getString("code");
                    if(code.equals("0")){
                        handler.sendEmptyMessage(1);
                    }else{
                        ToastUtils.showLONG(Param_editnameActivity.this,json.getString("clientMsg"),json.getString("statusMsg"));
                    }
                }else if(type.equals("")){

                }
            }

            @Override
            public void onFail(Object tag, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }
}
