/*
 * Entry screen offering login or registration: the close icon finishes it, and the two text
 * buttons start LoginActivity or RegisterActivity while this activity stays on the back stack
 * beneath them.
 */
package com.jalbevik.hapsbox.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

/**
 * 登录 注册
 */
public class LoginregterActivity extends AppCompatActivity implements View.OnClickListener {
    TextView login, regter;
    ImageView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginregter);

        cancel = (ImageView) findViewById(R.id.lr_cancel);
        login = (TextView) findViewById(R.id.lr_login);
        regter = (TextView) findViewById(R.id.lr_regter);
        //监听
        cancel.setOnClickListener(this);
        login.setOnClickListener(this);
        regter.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The login and register cases start a new activity without finishing this one, so
        // pressing back there returns here.
        switch (v.getId()) {
            case R.id.lr_cancel:
                //返回
                finish();
                break;
            case R.id.lr_login:
                startActivity(new Intent(this, LoginActivity.class));

                break;
            case R.id.lr_regter:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
