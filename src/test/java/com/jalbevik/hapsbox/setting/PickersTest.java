/*
 * Opens a pad's bottom sheet and drives the pickers it leads to: the voice library, chord picker,
 * accompaniment picker and rhythm picker. Each test picks an entry, checks the commands the pad
 * received and the values in the page's keysArr, and checks the text the sheet then shows.
 * Expected codes are read from the same Set_DateUtils tables the pickers use, rather than written
 * out.
 */
package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Setting tab → a pad → the pad's panel → the voice library (preview for the pad), the chord
 * picker, the accompaniment picker and the rhythm picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    MainActivity main;
    /**
     * The sheet of the pad opened last; later clicks and reads in the test go to it.
     */
    Set_greadpan_keyBottomDialog pad;

    @Before
    public void openSetting() {
        main = PadPage.open(true);
    }

    //按下第 i 个垫, 打开它的面板
    void openPad(int i) {
        pad = PadSetSteps.padSheet(main, i);
    }

    void click(int id) {
        TestUtil.click(pad, id);
    }

    String text(int id) {
        return TestUtil.text(pad, id);
    }

    JSONObject chord(int i) {
        // Reads the in-memory keysArr, unlike PadPage.stored, which reads the saved preference.
        return SettingFragment_Control.keysArr.getJSONObject(i).getJSONObject("chord");
    }

    @Test
    public void voiceLibraryPreviewsAVoiceOnOnePad() {
        openPad(0);
        click(R.id.set_key_audiogen_text);
        Set_greadpan_keytoneActivity library = TestUtil.next(main, Set_greadpan_keytoneActivity.class);
        TestUtil.tapRow((ListView) library.findViewById(R.id.tone_listv1), 2);
        TestUtil.tapRow((ListView) library.findViewById(R.id.tone_listv2), 1);
        Map<String, Object> organ = ((List<Map<String, Object>>) Set_DateUtils.setdata_listdata(main).get(2).get("list")).get(1);
        int code = Integer.parseInt("" + organ.get("code"));
        // The voice code is split into its low seven bits and the rest; e.g. code 130 gives
        // "000201F7". The port value fills the second command.
        PadPage.assertSent(String.format("00%02X%02XF7", code % 128, code / 128), "1200" + String.format("%02XF7", Integer.parseInt("" + organ.get("port"))));
        assertEquals("" + code, Set_DateUtils.get_keysArr().getJSONObject(0).getJSONObject("timbre").getString("mid"));
        // Only pad 0 takes the voice; pad 1's timbre stays "0".
        assertEquals("0", SettingFragment_Control.keysArr.getJSONObject(1).getJSONObject("timbre").getString("mid"));
        assertEquals(organ.get("name_ens"), text(R.id.set_key_audiogen_text));
        assertTrue(library.isFinishing());
    }

    @Test
    public void chordPickerStartsOnThePadsRootAndMovesIt() {
        openPad(1);//A
        assertEquals("Root note", text(R.id.set_key_bottom_rollcall_texts));
        click(R.id.set_key_bottom_chord);
        Set_greadpan_keymodeActivity picker = TestUtil.next(main, Set_greadpan_keymodeActivity.class);
        ListView roots = picker.findViewById(R.id.chord_listv1);
        // Choosing a type keeps the pad's root A, and choosing root C then moves it.
        TestUtil.tapRow((ListView) picker.findViewById(R.id.chord_listv2), 1);//m
        assertEquals("Am", TestUtil.text(picker, R.id.chord_text));
        TestUtil.tapRow(roots, 0);//C
        assertEquals("Cm", TestUtil.text(picker, R.id.chord_text));
        TestUtil.click(picker, R.id.chord_comple);
        PadPage.assertSent("460103F7", "410101F7");//A down to C, minor
        assertEquals(1, (int) chord(1).getInteger("typeId"));
        // Moving the root from A down to C stores -9, the nine semitones between them.
        assertEquals(-9, (int) SettingFragment_Control.keysArr.getJSONObject(1).getInteger("modulation"));
        assertEquals("Cm", text(R.id.set_key_bottom_chord_text));
    }

    @Test
    public void accompanimentPickerHasThreePagesAndSendsThePattern() {
        openPad(0);
        click(R.id.set_key_bottom_chord_lin);//和弦开
        PadSteps.sent();
        click(R.id.set_key_bottom_accom);
        Set_greadpan_keyaccomActivity picker = TestUtil.next(main, Set_greadpan_keyaccomActivity.class);
        ViewPager pages = picker.findViewById(R.id.accom_pager);
        assertEquals(3, pages.getAdapter().getCount());
        TestUtil.click(picker, R.id.accom_pp);
        // The accom_pp button jumps the pager to its last page, index 2.
        assertEquals(2, pages.getCurrentItem());
        TestUtil.tapRow((GridView) picker.findViewById(R.id.accom_pp_grid), 2);//Swing, code 3
        assertEquals(main.getString(R.string.accom_pp) + "-Swing", TestUtil.text(picker, R.id.accom_text));
        TestUtil.click(picker, R.id.accom_comple);
        // The accompaniment is switched on first and drained, so these are the commands from
        // confirming the pattern.
        PadPage.assertSent("3E0003F7", "3F0002F7", "400000F7");
        assertEquals("2", chord(0).getString("classId"));
        assertEquals(main.getString(R.string.accom_pp) + "-Swing", text(R.id.set_key_bottom_accom_text));
    }

    @Test
    public void rhythmPickerOpensOnThePadsRhythmAndSendsTheChosenOne() {
        openPad(0);
        Set_greadpan_keyTopDialog top = PadPage.shown(Set_greadpan_keyTopDialog.class);
        top.findViewById(R.id.set_key_audio_add).performClick();
        // The first click has no settle after it; the second, through TestUtil.click, lands the
        // Standard Kit.
        TestUtil.click(top, R.id.set_key_audio_add);//Standard Kit
        click(R.id.set_key_bottom_chord_lin);//节奏开: 第一个节奏
        PadPage.assertSent("3E0001F7", "3F0023F7", "400001F7");//code 164
        assertEquals("Rock beat", text(R.id.set_key_cadence_text));
        click(R.id.set_key_cadence_text);
        Set_CadenceActivity picker = TestUtil.next(main, Set_CadenceActivity.class);
        TestUtil.tapRow((ListView) picker.findViewById(R.id.caden_listv1), 1);//Pop
        TestUtil.tapRow((ListView) picker.findViewById(R.id.caden_listv2), 1);
        Map<String, Object> beat = ((List<Map<String, Object>>) Set_DateUtils.getxlsdata_cadence(main).get(1).get("list")).get(1);
        // The table code minus one is split by 128; e.g. Rock beat's 164 becomes 163, giving
        // "3F0023F7" and "400001F7", and Samba's 170 gives "3F0029F7".
        int code = Integer.parseInt("" + beat.get("code")) - 1;
        PadPage.assertSent("3E0001F7", String.format("3F00%02XF7", code % 128), String.format("4000%02XF7", code / 128));
        assertEquals("1", chord(0).getString("subClassId"));
        // chId keeps the table code itself, one more than the value sent.
        assertEquals("" + (code + 1), chord(0).getString("chId"));
        assertEquals(beat.get("name_cns"), text(R.id.set_key_cadence_text));
    }
}
