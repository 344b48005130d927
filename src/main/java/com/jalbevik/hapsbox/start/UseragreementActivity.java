/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by the "type" string extra,
 * with a back button that closes the screen.
 */
package com.jalbevik.hapsbox.start;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;

public class UseragreementActivity extends AppCompatActivity implements View.OnClickListener {

    TextView title;
    ImageView back;
    WebView agree_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);

        title = (TextView) findViewById(R.id.agree_title);
        back = (ImageView) findViewById(R.id.agree_back);
        agree_web = (WebView) findViewById(R.id.agree_web);

        back.setOnClickListener(this);

        // With JavaScript on and a plain WebViewClient set, pages and the links in them load
        // inside this WebView instead of an outside browser.
        WebSettings webSettings = agree_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        agree_web.setWebViewClient(new WebViewClient());

        // Wide viewport together with overview mode fits the page width to the screen, and
        // NARROW_COLUMNS reflows the text.
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        webSettings.setSupportZoom(true);   //支持缩放，默认为true。

        String type = getIntent().getStringExtra("type");
        // Only exactly "0" shows the user agreement; any other value falls through to the privacy
        // policy page and title.
        if (type.equals("0")) {
            title.setText(getResources().getString(R.string.reg_agreement2));
            agree_web.loadUrl(ConfigurationUtils.agreement_policy_0);
        } else {
            title.setText(getResources().getString(R.string.reg_agreement4));
            agree_web.loadUrl(ConfigurationUtils.agreement_policy_1);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image only finishes this activity.
            case R.id.agree_back:
                finish();
                break;
        }
    }

}
