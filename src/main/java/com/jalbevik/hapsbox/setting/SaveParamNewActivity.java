/*
 * Lets the user create a new parameter category with a picture and a name. Tapping the picture
 * opens the gallery, the chosen image goes to Photo_CropActivity, and the cropped image's "url"
 * extra becomes fileURL, which the handler then shows. Tapping the done text checks that both a
 * picture and a trimmed name are present, hides saveparamnew_lin1 and posts the new category with
 * getDate. A reply with code "0" reaches the handler as message 1, which asks SaveParamActivity to
 * refresh and closes this screen.
 */
package com.jalbevik.hapsbox.setting;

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
import com.jalbevik.hapsbox.my.Photo_CropActivity;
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

//新建参数分类
public class SaveParamNewActivity extends Activity implements View.OnClickListener {
    RoundedImageView saveparamnew_img;  //图片
    /**
     * Written by onActivityResult once cropping returns and read by the submit branch and the
     * handler; while it is empty after IsnullUtilst.getnull, submitting is refused with the
     * add-image toast.
     */
    String fileURL = "";
    EditText saveparamnew_edit;  //名称输入框
    LinearLayout saveparamnew_lin1;
    TextView saveparamnew_comple; //完成
    ImageView saveparamnew_clen; //关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_save_param_new);
        saveparamnew_img = (RoundedImageView) findViewById(R.id.saveparamnew_img);
        saveparamnew_edit = (EditText) findViewById(R.id.saveparamnew_edit);
        saveparamnew_comple = (TextView) findViewById(R.id.saveparamnew_comple);
        saveparamnew_clen = (ImageView) findViewById(R.id.saveparamnew_clen);
        saveparamnew_lin1 = (LinearLayout)findViewById(R.id.saveparamnew_lin1);
        // All three clickable views share this activity's onClick, which picks the action by view
        // id.
        saveparamnew_img.setOnClickListener(this);
        saveparamnew_comple.setOnClickListener(this);
        saveparamnew_clen.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveparamnew_img:
                // Request code 103 marks the gallery pick so that onActivityResult can forward the
                // picked image to cropping.
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, 103);
                break;
            case R.id.saveparamnew_comple:
                String name_text = saveparamnew_edit.getText().toString().trim();
                // The picture is checked before the name, so when both are missing only the
                // add-image prompt is shown.
                if (IsnullUtilst.getnull(fileURL).equals("")){//图片为空
                    ToastUtils.showSHORT(this, getResources().getString(R.string.control_save_addimg));
                }else if(IsnullUtilst.getnull(name_text).equals("")){
                    ToastUtils.showSHORT(this, getResources().getString(R.string.control_save_addname));
                }else{
                    // Hides saveparamnew_lin1 before the request is sent.
                    saveparamnew_lin1.setVisibility(View.GONE);

                    Map<String,Object> map_addNewParamsCate = new HashMap<String,Object>();
                    map_addNewParamsCate.put("loginToken", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("loginToken"));
                    map_addNewParamsCate.put("userId", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("tId"));
                    map_addNewParamsCate.put("name", name_text);
                    // The category is posted with isPublic "0", the trimmed name and the cropped
                    // image URL, while loginToken and userId are read from shared preferences.
                    map_addNewParamsCate.put("isPublic", "0");
                    map_addNewParamsCate.put("pcImg", fileURL);
                    map_addNewParamsCate.put("sign", "");
                    // The last argument picks which reply branch runs inside getDate's callback.
                    getDate(ConfigurationUtils.parameter_addNewParamsCate, map_addNewParamsCate, "parameter_addNewParamsCate");

                }
                break;

            case R.id.saveparamnew_clen:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择相册或者相机结果...
        if (requestCode == 103 || resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // The picked URI goes to the crop screen as a string extra with type "0", under
                // request code 104.
                Intent intent = new Intent(SaveParamNewActivity.this, Photo_CropActivity.class).putExtra("Uri", uri.toString()).putExtra("type", "0");
                startActivityForResult(intent, 104);
            }
            //裁剪成功，显示图片
        } else if (requestCode == 104 || resultCode == 1) {
            if (data != null) {
                // The crop screen returns the image location in the "url" extra, and showing it is
                // routed through message 0 of the handler.
                fileURL = data.getStringExtra("url");
                handler.sendEmptyMessage(0);
            }
        }

    }

    //提交新建分类请求
    public void getDate(String url, Map<String, Object> map, final String type) {
        // Posts the map and parses the reply as JSON only for the "parameter_addNewParamsCate"
        // type; code "0" sends message 1, while any other code or a failure is only logged and the
        // screen stays open.
        OkhttpUtils.okhttpUtils.Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object T, String t) {
                SystemOtherLogUtil.setOutlog("========response=====" + t);

                if (type.equals("parameter_addNewParamsCate")) {
                    JSONObject jsonObject = JSONObject.parseObject(t);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) { //创建成功
                        handler.sendEmptyMessage(1);
                    }
                } else if (type.equals("")) {

                }
            }

            @Override
            public void onFail(Object T, String msg) {
                SystemOtherLogUtil.setOutlog("========msg=====" + msg);
            }
        });
    }


    /**
     * Message 0 loads fileURL into the round image view as a circle, and message 1 marks
     * SaveParamActivity for refresh and then closes this activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    GlideImageLoader.showCircle(SaveParamNewActivity.this, fileURL, saveparamnew_img);
                    break;

                case 1:
                    SaveParamActivity.setrefresh();
                    finish();
                    break;

            }
        }
    };

}
