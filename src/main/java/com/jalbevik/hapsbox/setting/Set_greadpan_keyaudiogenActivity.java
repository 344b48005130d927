/*
 * Shows the activity_set_greadpan_keyaudiogen layout and nothing more; it keeps no state and sets
 * no listeners.
 */
package com.jalbevik.hapsbox.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalbevik.hapsbox.R;

public class Set_greadpan_keyaudiogenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_greadpan_keyaudiogen);
    }
}
