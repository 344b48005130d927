package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.Connection_Dialog;
import com.jalbevik.hapsbox.view.SettingImgText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    static final int[] PADS = {R.id.control_0, R.id.control_1, R.id.control_2, R.id.control_3, R.id.control_4,
            R.id.control_5, R.id.control_6, R.id.control_7, R.id.control_8, R.id.control_9, R.id.control_10,
            R.id.control_11, R.id.control_12, R.id.control_13, R.id.control_14, R.id.control_15};

    MainActivity activity;

    @Before
    public void openSettingTab() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putSP("loginToken", "t1");
        MainActivity.Blu_isconnect = false;
        SettingFragment_Control.keysArr = new JSONArray();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_setting).performClick();
        TestUtil.idle();
    }

    @Test
    public void settingTabShowsSixteenPadsAndAsksForThePad() {
        for (int id : PADS) {
            assertTrue(activity.findViewById(id).isShown());
        }
        ImageView device = activity.findViewById(R.id.set_device);
        assertEquals(R.mipmap.bluetooth_of, shadowOf(device.getDrawable()).getCreatedFromResId());

        // not connected: the key panel does not open, the connect prompt does
        activity.findViewById(R.id.control_greadpan_setkey1).performClick();
        TestUtil.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Connection_Dialog && dialog.isShowing());
        assertEquals("The pad is not connected", ((TextView) dialog.findViewById(R.id.conn_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_greadpan_lin3).getVisibility());
    }

    @Test
    public void keyPanelShowsEachPadsNoteName() {
        MainActivity.Blu_isconnect = true;
        activity.findViewById(R.id.control_greadpan_setkey1).performClick();
        TestUtil.idle();
        String[] names = {"C2", "A4", "E4", "C4", "G4", "D4", "D5", "A3", "A5", "E3", "E5", "C5", "C3", "G5", "G3", "D3"};
        for (int i = 0; i < PADS.length; i++) {
            SettingImgText pad = activity.findViewById(PADS[i]);
            String octave = ((TextView) pad.findViewById(R.id.text_bottoms)).getText().toString();
            assertEquals(names[i], pad.getText_content() + pad.getText_tops() + octave);
        }
        MainActivity.Blu_isconnect = false;
    }
}
