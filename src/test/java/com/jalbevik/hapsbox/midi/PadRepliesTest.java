package com.jalbevik.hapsbox.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.SettingImgText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3: the pad's replies (BLE MIDI packets: header, timestamp, SysEx F0 35 58 4C .., timestamp,
 * F7) reach the preferences and the Setting tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PadRepliesTest {

    static final int[] PADS = {R.id.control_0, R.id.control_1, R.id.control_2, R.id.control_3, R.id.control_4,
            R.id.control_5, R.id.control_6, R.id.control_7, R.id.control_8, R.id.control_9, R.id.control_10,
            R.id.control_11, R.id.control_12, R.id.control_13, R.id.control_14, R.id.control_15};

    SharedPreferencesUtil sp;
    MainActivity main;

    @Before
    public void connectedPad() {
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.putSP("loginToken", "t1");
        SettingFragment_Control.keysArr = new JSONArray();
        PadSteps.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting).performClick();
        TestUtil.idle();
        PadSteps.connect();
    }

    @Test
    public void versionDateRegionAndCodeAreStored() {
        // 版本 1*128+5, 日期 9*2^21+80*2^14+42*128+59
        PadSteps.reply("B2B9F035584C04000005013B2A5009B9F7");
        PadSteps.reply("B2B9F035584C04050100B9F7");
        PadSteps.reply("B2B9F035584C04040012345601B9F7");
        assertEquals("133", sp.getSP("midi_version"));
        assertEquals("20190523", sp.getSP("midi_date"));
        assertTrue(MainActivity.Blue_isversion);
        assertEquals(Integer.toHexString(0x34 * 128 + 0x12) + Integer.toHexString(0x01 * 128 + 0x56), sp.getSP("midi_code"));

        PadSteps.reply("B2B9F035584C04050000B9F7");
        assertFalse(MainActivity.Blue_isversion);
    }

    @Test
    public void timbreTransposeOctaveAndSpeedFromThePadShow() {
        main.findViewById(R.id.control_greadpan_setkey1).performClick();
        TestUtil.idle();
        for (int i = 0; i < 16; i++) {
            PadSteps.reply(String.format("B2B9F035584C0246%02X0EB9F7", i));
        }
        for (int i = 0; i < 16; i++) {
            PadSteps.reply(String.format("B2B9F035584C0211%02X0AB9F7", i));
        }
        String[] names = {"D3", "B5", "F#5", "D5", "A5", "E5", "E6", "B4", "B6", "F#4", "F#6", "D6", "D4", "A6", "A4", "E4"};
        for (int i = 0; i < PADS.length; i++) {
            SettingImgText pad = main.findViewById(PADS[i]);
            assertEquals(names[i], pad.getText_content() + pad.getText_tops() + ((TextView) pad.findViewById(R.id.text_bottoms)).getText());
        }

        PadSteps.reply("B2B9F035584C01000B00B9F7");
        PadSteps.reply("B2B9F035584C02451001B9F7");
        JSONObject periInfo = Set_DateUtils.get_periInfo();
        assertEquals(1, (int) periInfo.getInteger("timbreIndex"));
        assertEquals(144, (int) periInfo.getInteger("speed"));
    }
}
