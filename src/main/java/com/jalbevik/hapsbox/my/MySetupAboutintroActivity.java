/*
 * Shows the app introduction text copied from MySetupAboutActivity.clientDetail, which is filled
 * only after the About screen has loaded the client list; the back arrow closes the screen.
 */
package com.jalbevik.hapsbox.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

/**
 * 应用简介
 */
public class MySetupAboutintroActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_aboutintro);

        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.about_text)).setText(MySetupAboutActivity.clientDetail);
    }
}
