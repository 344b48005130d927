/*
 * Device details screen that shows the connection state once, when it is created. It reads the
 * static flag MainActivity.Blu_isconnect. When the flag is true, it fills the name, a styled
 * "connected" badge and the MIDI version, date and code from values saved in SharedPreferencesUtil
 * under the keys midi_name, midi_version, midi_date and midi_code. When the flag is false, it
 * hides the name and blanks every text field. The three detail rows are always hidden, so the back
 * icon is the only control that reacts. Nothing refreshes the values if the connection changes
 * while the screen is open.
 */
package com.jalbevik.hapsbox.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * MySetupDevice界面
 */
public class MySetupDeviceActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView mydevice_back;
    TextView mydevice_name;
    TextView mydevice_state;
    LinearLayout mydevice_version;
    TextView mydevice_version_code;
    LinearLayout mydevice_newversion;
    TextView mydevice_newversion_code;
    TextView mydevice_newversion_time;

    LinearLayout mydevice_professdevice;
    TextView mydevice_midi_version_v;
    TextView mydevice_midi_version_t;
    TextView mydevice_midi_code_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup_device);

        mydevice_back = (ImageView) findViewById(R.id.mydevice_back);

        mydevice_name = (TextView) findViewById(R.id.mydevice_name);
        mydevice_state = (TextView) findViewById(R.id.mydevice_state);
        mydevice_version = (LinearLayout) findViewById(R.id.mydevice_version);
        mydevice_version_code = (TextView) findViewById(R.id.mydevice_version_code);
        mydevice_newversion = (LinearLayout) findViewById(R.id.mydevice_newversion);
        mydevice_newversion_code = (TextView) findViewById(R.id.mydevice_newversion_code);
        mydevice_newversion_time = (TextView) findViewById(R.id.mydevice_newversion_time);

        mydevice_professdevice = (LinearLayout) findViewById(R.id.mydevice_professdevice);
        mydevice_midi_version_v = (TextView) findViewById(R.id.mydevice_midi_version_v);
        mydevice_midi_version_t = (TextView) findViewById(R.id.mydevice_midi_version_t);
        mydevice_midi_code_code = (TextView) findViewById(R.id.mydevice_midi_code_code);

        mydevice_back.setOnClickListener(this);
        // These rows get the shared listener, but onClick handles only the back id, so taps on
        // them fall through the switch.
        mydevice_version.setOnClickListener(this);
        mydevice_newversion.setOnClickListener(this);
        mydevice_professdevice.setOnClickListener(this);

        // All three rows are hidden in both branches below, so the text values set on their
        // children are not shown.
        mydevice_version.setVisibility(View.GONE);
        mydevice_newversion.setVisibility(View.GONE);
        mydevice_professdevice.setVisibility(View.GONE);

        // The flag is read only here; a later connect or disconnect is not reflected until the
        // screen is created again.
        if (MainActivity.Blu_isconnect) {
            SystemOtherLogUtil.setOutlog("===device_name====="+ SharedPreferencesUtil.mSharedPreferencesUtil.getSP("midi_name"));
            mydevice_name.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("midi_name"));
            mydevice_state.setText(getResources().getString(R.string.device_con));
            // The color and drawable give the badge the connected look; in the other branch the
            // state view keeps its layout defaults.
            mydevice_state.setTextColor(getResources().getColor(R.color.color_font_6a));
            mydevice_state.setBackgroundResource(R.drawable.view_radius_blue6as);
            // setPadding takes raw pixels: 25 left and right, 2 top and bottom, with no density
            // scaling.
            mydevice_state.setPadding(25,2,25,2);
            // The firmware version fields are cleared in both branches, so they never show a value
            // from this screen.
            mydevice_version_code.setText("");
            mydevice_newversion_code.setText("");
            mydevice_newversion_time.setText("");

            // These show whatever strings were last saved under these keys, which may be stale if
            // they were saved during an earlier connection.
            mydevice_midi_version_v.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("midi_version"));
            mydevice_midi_version_t.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("midi_date"));
            mydevice_midi_code_code.setText(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("midi_code"));
        } else {
            // Only the name is hidden; the state view keeps the text from the layout, and the MIDI
            // fields are blanked.
            mydevice_name.setVisibility(View.GONE);
            mydevice_version_code.setText("");
            mydevice_newversion_code.setText("");
            mydevice_newversion_time.setText("");
            mydevice_midi_version_v.setText("");
            mydevice_midi_version_t.setText("");
            mydevice_midi_code_code.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; the other registered rows do nothing.
        switch (view.getId()) {
            case R.id.mydevice_back:
                 finish();
                break;
        }
    }
}
