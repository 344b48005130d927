package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * Entry screen for an incoming link: it keeps the parsed "data" extra in MainActivity.JMLinkjson
 * and hands on to MainActivity.
 */
public class JMLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jmlink);

        JSONObject object=JSONObject.parseObject(getIntent().getStringExtra("data"));
        SystemOtherLogUtil.setOutlog("=====object===="+object);
        MainActivity.JMLinkjson=object!=null?object:new JSONObject();
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }
}
