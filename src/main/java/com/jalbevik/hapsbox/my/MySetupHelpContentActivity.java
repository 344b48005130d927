/*
 * Shows one FAQ entry passed in through the intent extras type, title and content. The title is
 * always shown. A type of "" or "0" shows content as plain text and hides the WebView. Any other
 * type hides the text view and treats content as a URL that the WebView loads.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * MySetupHelpContent界面
 */
public class MySetupHelpContentActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView helpcontent_back;
    TextView helpcontent_title;
    TextView helpcontent_text;
    WebView helpcontent_web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_help_content);
        Intent intent = getIntent();
        // All three extras come from the help list; type decides how content is read below.
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");

        helpcontent_back = (ImageView) findViewById(R.id.helpcontent_back);
        helpcontent_title = (TextView) findViewById(R.id.helpcontent_title);
        helpcontent_text = (TextView) findViewById(R.id.helpcontent_text);
        helpcontent_web = (WebView) findViewById(R.id.helpcontent_web);
        helpcontent_title.setText(title);

        helpcontent_back.setOnClickListener(this);

        SystemOtherLogUtil.setOutlog("======type===" + type);
        SystemOtherLogUtil.setOutlog("=====content====" + content);
        // type goes through IsnullUtilst.getnull before the compare, and both "" and "0" mean
        // plain text.
        if (IsnullUtilst.getnull(type).equals("") || IsnullUtilst.getnull(type).equals("0")) {
            helpcontent_text.setText(content);
            helpcontent_web.setVisibility(View.GONE);
        } else {
            helpcontent_text.setVisibility(View.GONE);

            // Returning false lets the WebView load clicked links itself instead of handing them
            // to another app.
            helpcontent_web.setWebViewClient(new WebViewClient() {//覆盖WebViewClient对象的shouldOverrideUrlLoading方法
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            WebSettings settings = helpcontent_web.getSettings();
            //设置WebView属性，能够执行Javascript脚本
            settings.setJavaScriptEnabled(true);
            // Lets page scripts open windows without a user gesture.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAppCacheEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and only goes to
            // the network when no copy exists, so a changed page may keep showing its old version.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
            settings.setSupportZoom(true);
            // With the wide viewport and single-column layout, pages are laid out for a wide
            // viewport and text is reflowed into one column.
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDisplayZoomControls(true);
            // The default font size is 12 points; pages that set their own sizes override it.
            settings.setDefaultFontSize(12);
            settings.setDomStorageEnabled(true);// 支持数据缓存
            helpcontent_web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The WebView loads the content extra as a URL.
            helpcontent_web.loadUrl(content);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.helpcontent_back:
                 finish();
                break;
        }
    }
}
