package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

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
    Set_greadpan_keyBottomDialog pad;

    @Before
    public void openSetting() {
        main = PanelSteps.openSetting();
    }

    //按下第 i 个垫, 打开它的面板
    void openPad(int i) {
        main.findViewById(SettingTabTest.PADS[i]).findViewById(R.id.set_lin)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestUtil.idle();
        pad = PanelSteps.shown(Set_greadpan_keyBottomDialog.class);
        PanelSteps.sent();
    }

    void click(int id) {
        pad.findViewById(id).performClick();
        TestUtil.idle();
    }

    String text(int id) {
        return ((TextView) pad.findViewById(id)).getText().toString();
    }

    JSONObject chord(int i) {
        return SettingFragment_Control.keysArr.getJSONObject(i).getJSONObject("chord");
    }

    @Test
    public void voiceLibraryPreviewsAVoiceOnOnePad() {
        openPad(0);
        click(R.id.set_key_audiogen_text);
        Set_greadpan_keytoneActivity library = PanelSteps.follow(main, Set_greadpan_keytoneActivity.class);
        PanelSteps.tap((ListView) library.findViewById(R.id.tone_listv1), 2);
        PanelSteps.tap((ListView) library.findViewById(R.id.tone_listv2), 1);
        Map<String, Object> organ = ((List<Map<String, Object>>) Set_DateUtils.setdata_listdata(main).get(2).get("list")).get(1);
        int code = Integer.parseInt("" + organ.get("code"));
        PanelSteps.assertSent(String.format("00%02X%02XF7", code % 128, code / 128), "1200" + String.format("%02XF7", Integer.parseInt("" + organ.get("port"))));
        assertEquals("" + code, Set_DateUtils.get_keysArr().getJSONObject(0).getJSONObject("timbre").getString("mid"));
        assertEquals("0", SettingFragment_Control.keysArr.getJSONObject(1).getJSONObject("timbre").getString("mid"));
        assertEquals(organ.get("name_ens"), text(R.id.set_key_audiogen_text));
        assertTrue(library.isFinishing());
    }

    @Test
    public void chordPickerStartsOnThePadsRootAndMovesIt() {
        openPad(1);//A
        assertEquals("Root note", text(R.id.set_key_bottom_rollcall_texts));
        click(R.id.set_key_bottom_chord);
        Set_greadpan_keymodeActivity picker = PanelSteps.follow(main, Set_greadpan_keymodeActivity.class);
        ListView roots = picker.findViewById(R.id.chord_listv1);
        PanelSteps.tap((ListView) picker.findViewById(R.id.chord_listv2), 1);//m
        assertEquals("Am", ((TextView) picker.findViewById(R.id.chord_text)).getText().toString());
        PanelSteps.tap(roots, 0);//C
        assertEquals("Cm", ((TextView) picker.findViewById(R.id.chord_text)).getText().toString());
        picker.findViewById(R.id.chord_comple).performClick();
        TestUtil.idle();
        PanelSteps.assertSent("460103F7", "410101F7");//A down to C, minor
        assertEquals(1, (int) chord(1).getInteger("typeId"));
        assertEquals(-9, (int) SettingFragment_Control.keysArr.getJSONObject(1).getInteger("modulation"));
        assertEquals("Cm", text(R.id.set_key_bottom_chord_text));
    }

    @Test
    public void accompanimentPickerHasThreePagesAndSendsThePattern() {
        openPad(0);
        click(R.id.set_key_bottom_chord_lin);//和弦开
        PanelSteps.sent();
        click(R.id.set_key_bottom_accom);
        Set_greadpan_keyaccomActivity picker = PanelSteps.follow(main, Set_greadpan_keyaccomActivity.class);
        ViewPager pages = picker.findViewById(R.id.accom_pager);
        assertEquals(3, pages.getAdapter().getCount());
        picker.findViewById(R.id.accom_pp).performClick();
        TestUtil.idle();
        assertEquals(2, pages.getCurrentItem());
        PanelSteps.tap((GridView) picker.findViewById(R.id.accom_pp_grid), 2);//Swing, code 3
        assertEquals(main.getString(R.string.accom_pp) + "-Swing", ((TextView) picker.findViewById(R.id.accom_text)).getText().toString());
        picker.findViewById(R.id.accom_comple).performClick();
        TestUtil.idle();
        PanelSteps.assertSent("3E0003F7", "3F0002F7", "400000F7");
        assertEquals("2", chord(0).getString("classId"));
        assertEquals(main.getString(R.string.accom_pp) + "-Swing", text(R.id.set_key_bottom_accom_text));
    }

    @Test
    public void rhythmPickerOpensOnThePadsRhythmAndSendsTheChosenOne() {
        openPad(0);
        Set_greadpan_keyTopDialog top = PanelSteps.shown(Set_greadpan_keyTopDialog.class);
        top.findViewById(R.id.set_key_audio_add).performClick();
        top.findViewById(R.id.set_key_audio_add).performClick();//Standard Kit
        TestUtil.idle();
        click(R.id.set_key_bottom_chord_lin);//节奏开: 第一个节奏
        PanelSteps.assertSent("3E0001F7", "3F0023F7", "400001F7");//code 164
        assertEquals("Rock beat", text(R.id.set_key_cadence_text));
        click(R.id.set_key_cadence_text);
        Set_CadenceActivity picker = PanelSteps.follow(main, Set_CadenceActivity.class);
        PanelSteps.tap((ListView) picker.findViewById(R.id.caden_listv1), 1);//Pop
        PanelSteps.tap((ListView) picker.findViewById(R.id.caden_listv2), 1);
        Map<String, Object> beat = ((List<Map<String, Object>>) Set_DateUtils.getxlsdata_cadence(main).get(1).get("list")).get(1);
        int code = Integer.parseInt("" + beat.get("code")) - 1;
        PanelSteps.assertSent("3E0001F7", String.format("3F00%02XF7", code % 128), String.format("4000%02XF7", code / 128));
        assertEquals("1", chord(0).getString("subClassId"));
        assertEquals("" + (code + 1), chord(0).getString("chId"));
        assertEquals(beat.get("name_cns"), text(R.id.set_key_cadence_text));
    }
}
