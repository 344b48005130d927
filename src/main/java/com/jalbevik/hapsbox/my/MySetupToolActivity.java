/*
 * Inflates the tool layout and nothing else; it attaches no listeners, so the system back button
 * is the only way out.
 */
package com.jalbevik.hapsbox.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalbevik.hapsbox.R;

/**
 * MySetupTool界面
 */
public class MySetupToolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_tool);
    }
}
