/*
 * Screen for editing one account text. onCreate picks the title by the "type" extra: "1" gives the
 * nickname label, "2" the introduction label, and any other value keeps the layout's title. On
 * click, only the back button acts, closing the screen.
 */
package com.jalbevik.hapsbox.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

public class MyAcountUptateActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    TextView title;
    EditText content;
    TextView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_acount_uptate);
        back = findViewById(R.id.accountupdate_back);
        title = findViewById(R.id.accountupdate_title);
        content = findViewById(R.id.accountupdate_content);
        confirm = findViewById(R.id.accountupdate_confirm);
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // The "type" extra must be present, because it is compared with equals before any null
        // check.
        if (type.equals("1")) {
            title.setText(getResources().getText(R.string.more_account_nickname));
        } else if (type.equals("2")) {
            title.setText(getResources().getText(R.string.more_account_introdu));
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountupdate_back:
                finish();
                break;

        }
    }
}
