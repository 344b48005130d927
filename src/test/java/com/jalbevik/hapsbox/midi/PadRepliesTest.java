/*
 * Feeds the app hand-made pad replies through PadSteps.reply and checks where they land: version,
 * date, a version flag and a device code in the preferences, the note names shown on the Setting
 * tab's 16 pads, and the timbre and speed kept in Set_DateUtils' peripheral info. Each test works
 * on the page opened in connectedPad, so a live MainActivity handles every reply.
 */
package com.jalbevik.hapsbox.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.setting.PadPage;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.SettingImgText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the pad's replies (BLE MIDI packets: header, timestamp, SysEx F0 35 58 4C .., timestamp,
 * F7) reach the preferences and the Setting tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PadRepliesTest {

    SharedPreferencesUtil sp;
    MainActivity main;

    @Before
    public void connectedPad() {
        main = PadPage.open(true);
        // sp is the app's static preferences instance, so values the app stores while handling a
        // reply can be read back here directly.
        sp = SharedPreferencesUtil.mSharedPreferencesUtil;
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
        // The expected code is two values, each the second byte times 128 plus the first, in
        // lower-case hex without padding: 0x34*128+0x12 = 6674 gives "1a12", 0x01*128+0x56 = 214
        // gives "d6", so "1a12d6".
        assertEquals(Integer.toHexString(0x34 * 128 + 0x12) + Integer.toHexString(0x01 * 128 + 0x56), sp.getSP("midi_code"));

        // Same reply as the second one with 00 in place of 01: the flag follows the latest reply
        // and is cleared again.
        PadSteps.reply("B2B9F035584C04050000B9F7");
        assertFalse(MainActivity.Blue_isversion);
    }

    @Test
    public void timbreTransposeOctaveAndSpeedFromThePadShow() {
        TestUtil.click(main, R.id.control_greadpan_setkey1);
        for (int i = 0; i < 16; i++) {
            // %02X writes the pad index as two upper-case hex digits, e.g. i=10 gives "0A", so
            // each of the 16 pads gets its own reply.
            PadSteps.reply(String.format("B2B9F035584C0246%02X0EB9F7", i));
        }
        for (int i = 0; i < 16; i++) {
            PadSteps.reply(String.format("B2B9F035584C0211%02X0AB9F7", i));
        }
        String[] names = {"D3", "B5", "F#5", "D5", "A5", "E5", "E6", "B4", "B6", "F#4", "F#6", "D6", "D4", "A6", "A4", "E4"};
        for (int i = 0; i < names.length; i++) {
            SettingImgText pad = PadPage.pad(main, i);
            assertEquals(names[i], pad.getText_content() + pad.getText_tops() + TestUtil.text(pad, R.id.text_bottoms));
        }

        PadSteps.reply("B2B9F035584C01000B00B9F7");
        PadSteps.reply("B2B9F035584C02451001B9F7");
        JSONObject periInfo = Set_DateUtils.get_periInfo();
        assertEquals(1, (int) periInfo.getInteger("timbreIndex"));
        assertEquals(144, (int) periInfo.getInteger("speed"));
    }
}
