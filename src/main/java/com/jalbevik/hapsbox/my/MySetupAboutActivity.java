/*
 * Fills the About screen with the welcome text, the installed version and whether a newer Android
 * client is published. onCreate posts a request for the client list. The callback keeps the URL,
 * version and detail of the entry whose clientName is "android" (any case), then sends message 0.
 * Message 0 compares that version with the installed versionName and sets is_update, which gates
 * the two rows that open clientUrl in a browser. The static clientDetail is read by
 * MySetupAboutintroActivity.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.start.UseragreementActivity;
import com.jalbevik.hapsbox.utils.AndroidVersion;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于
 */
public class MySetupAboutActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView about_back;
    TextView about_version;
    LinearLayout about_newversion;//版本更新
    TextView about_update;
    LinearLayout about_introdu;//应用简介
    LinearLayout about_evaluation;//评估
    TextView about_agreement2;//使用协议
    TextView about_agreement4;//隐私条款
    TextView  about_cont;//欢迎

    /**
     * Null until a response with an Android entry arrives.
     */
    String clientUrl,clientVersion;
    /**
     * True only when message 0 found the published version newer; until then, taps on update and
     * evaluation do nothing.
     */
    boolean is_update=false;
    /**
     * Static so the introduction screen can read it; it stays null if no Android entry was
     * received.
     */
    static String clientDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_about);
        about_back=(ImageView)findViewById(R.id.about_back);
        about_version=(TextView)findViewById(R.id.about_version);
        about_newversion=(LinearLayout)findViewById(R.id.about_newversion);
        about_update=(TextView)findViewById(R.id.about_update);
        about_introdu=(LinearLayout)findViewById(R.id.about_introdu);
        about_evaluation=(LinearLayout)findViewById(R.id.about_evaluation);
        about_agreement2=(TextView)findViewById(R.id.about_agreement2);
        about_agreement4=(TextView)findViewById(R.id.about_agreement4);
        about_cont=(TextView)findViewById(R.id.about_cont);

        about_back.setOnClickListener(this);
        about_newversion.setOnClickListener(this);
        about_introdu.setOnClickListener(this);
        about_evaluation.setOnClickListener(this);
        about_agreement2.setOnClickListener(this);
        about_agreement4.setOnClickListener(this);

        // The welcome string is a format pattern filled with the app name.
        String wel=String.format(getResources().getString(R.string.start_welcome2),getResources().getString(R.string.app_name));
        about_cont.setText(wel);

        Map<String, Object> map = new HashMap<String, Object>();
        // The client list request carries no parameters.
        getDate(ConfigurationUtils.system_getClientList,map,"system_getClientList");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.about_back:
                finish();
                break;
            case R.id.about_newversion://版本更新
                // clientUrl is only set together with the version that made is_update true, so the
                // parse never sees a value left null.
                if (is_update){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(clientUrl);//指定网址
                    intent.setData(content_url);
                    startActivity(intent); //启动浏览器
                }
                break;
            case R.id.about_introdu://应用简介
                startActivity(new Intent(this,MySetupAboutintroActivity.class));

                break;
            case R.id.about_evaluation://评估
                if (is_update){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(clientUrl);//指定网址
                    intent.setData(content_url);
                    startActivity(intent); //启动浏览器
                }

                break;
            case R.id.about_agreement2://协议

                // The same agreement screen serves both links; only the type extra differs, "0"
                // here and "1" for privacy.
                startActivity(new Intent(this, UseragreementActivity.class).putExtra("type","0"));

                break;
            case R.id.about_agreement4://隐私

                startActivity(new Intent(this, UseragreementActivity.class).putExtra("type","1"));

                break;

        }
    }

    public void getDate(String url, Map<String, Object> map, final String type){

        OkhttpUtils.getInstance(this).Post(url, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag,String response) {
                SystemOtherLogUtil.setOutlog("========response====="+response);

                if (type.equals("system_getClientList")){
                    JSONObject jsonObject=JSONObject.parseObject(response);
                    String codes=jsonObject.getString("code");
                    if (codes.equals("0")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        JSONArray jsonArray=jsonObject1.getJSONArray("clientList");
                        // If several entries are named android, the last one wins.
                        for (int i=0;i<jsonArray.size();i++){
                            JSONObject jsonObject2=jsonArray.getJSONObject(i);
                            if (jsonObject2.getString("clientName").equalsIgnoreCase("android")){
                                clientUrl=jsonObject2.getString("clientUrl");
                                clientVersion=jsonObject2.getString("clientVersion");
                                clientDetail=jsonObject2.getString("clientDetail");
                            }
                        }
                    }
                    // Sent whatever the response code, so the update label is always set once any
                    // response arrives.
                    handler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onFail(Object tag, String msg) {
            SystemOtherLogUtil.setOutlog("========msg====="+msg);
            }
        });
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                    // With no published version, only the no-update text is set, and about_version
                    // keeps its layout text.
                    if (!IsnullUtilst.getnull(clientVersion).equals("")){
                        //获取本地 apk的版本信息
                        PackageManager manager = getPackageManager();
                        PackageInfo info = null;
                        try {
                            info = manager.getPackageInfo(getPackageName(), 0);
                            SystemOtherLogUtil.setOutlog("=======本地版本号==1.0.0==="+info.versionName);
                            SystemOtherLogUtil.setOutlog("=======本地版本号==1==="+info.versionCode);
                            SystemOtherLogUtil.setOutlog("=======发布版本==="+clientVersion);

                            about_version.setText("V"+info.versionName);

                            // A positive result is taken as the published version being newer; for
                            // example, "1.2.0" against an installed "1.1.5" sets is_update and
                            // appends "1.2.0" to the label.
                            if (AndroidVersion.compareVersion(clientVersion,info.versionName)>0){
                                is_update=true;
                                about_update.setText(getResources().getString(R.string.my_setup_about_update)+clientVersion);
                            }else {
                                is_update=false;
                                about_update.setText(getResources().getString(R.string.set_param_lampeffect_no));
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }else {
                        about_update.setText(getResources().getString(R.string.set_param_lampeffect_no));
                    }

                    break;
            }
        }
    };
}
