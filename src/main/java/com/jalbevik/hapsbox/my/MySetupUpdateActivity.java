/*
 * Update screen that only inflates its layout and wires the back icon to finish(); it starts no
 * update check of its own.
 */
package com.jalbevik.hapsbox.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalbevik.hapsbox.R;

/**
 * MySetupUpdate界面
 */
public class MySetupUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_update);

        findViewById(R.id.my_setupupdate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
