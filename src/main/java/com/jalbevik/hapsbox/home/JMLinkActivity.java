package com.jalbevik.hapsbox.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * Entry screen for an incoming link: it resets MainActivity.JMLinkjson and parses the "data"
 * extra, but only logs the result.
 */
public class JMLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jmlink);

        MainActivity.JMLinkjson=new JSONObject();
        JSONObject object=JSONObject.parseObject(getIntent().getStringExtra("data"));
        SystemOtherLogUtil.setOutlog("=====object===="+object);

    }
}
