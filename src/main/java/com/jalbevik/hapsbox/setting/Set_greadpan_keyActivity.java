/*
 * Settings menu with four rows: the speed row shows the SetSpeed_Dialog held in the dialog field,
 * and the mode, audio and audiogen rows each open their own settings activity.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.view.SetSpeed_Dialog;

//界面上按钮操作
public class Set_greadpan_keyActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout set_key_speed,set_key_mode,set_key_audio,set_key_audiogen;
    SetSpeed_Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_key);

        set_key_speed=(LinearLayout) findViewById(R.id.set_key_speed);
        set_key_mode=(LinearLayout) findViewById(R.id.set_key_mode);
        set_key_audio=(LinearLayout) findViewById(R.id.set_key_audio);
        set_key_audiogen=(LinearLayout) findViewById(R.id.set_key_audiogen);

        set_key_speed.setOnClickListener(this);
        set_key_mode.setOnClickListener(this);
        set_key_audio.setOnClickListener(this);
        set_key_audiogen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four rows registered in onCreate use this listener, so every click arriving
        // here matches one of these cases.
        switch (v.getId()){
            case R.id.set_key_speed:
                dialog.show();
                break;
            case R.id.set_key_mode:
                // These intents carry no extras, so the target screens receive nothing from this
                // one.
                startActivity(new Intent(this,Set_greadpan_keymodeActivity.class));
                break;
            case R.id.set_key_audio:
                startActivity(new Intent(this,Set_greadpan_keyaudioActivity.class));
                break;
            case R.id.set_key_audiogen:
                startActivity(new Intent(this,Set_greadpan_keyaudiogenActivity.class));
                break;
        }
    }
}
