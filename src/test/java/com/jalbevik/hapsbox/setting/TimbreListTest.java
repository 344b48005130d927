/*
 * Each test starts with a connected pad and the top panel open, then launches the timbre list from
 * the panel's timbre name and clears the commands sent so far. The tests select a timbre, add or
 * replace one through the voice library, delete a row above the selection, and rename a custom
 * timbre. They check the commands sent, the timbreArray and timbreIndex kept by Set_DateUtils, the
 * list's row count and the panel's label.
 */
package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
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
 * Setting tab → top panel → timbre name → the timbre list (the pad's storage box), and the voice
 * library it opens to add or replace a timbre.
 */
@RunWith(RobolectricTestRunner.class)
public class TimbreListTest {

    MainActivity main;
    Set_greadpan_keyTopDialog top;
    Set_greadpan_keyaudioActivity list;

    @Before
    public void openTimbreList() {
        main = PadPage.open(true);
        top = PadPage.openTop(main);
        top.findViewById(R.id.set_key_audio_text).performClick();
        list = TestUtil.next(main, Set_greadpan_keyaudioActivity.class);
        // Drops commands sent while opening, so each test's assertSent sees only its own.
        PadSteps.sent();
    }

    ListView rows() {
        return list.findViewById(R.id.audio_listv);
    }

    void clickInRow(int row, int id) {
        // Builds a row view from the adapter and clicks a child inside it, which reaches a row's
        // buttons without tapping the row itself.
        TestUtil.click(rows().getAdapter().getView(row, null, rows()), id);
    }

    //音色库第 cat 类第 row 个
    Map<String, Object> voice(int cat, int row) {
        // Each entry of the voice library data holds a "list" of voice maps; the cast assumes that
        // shape.
        return ((List<Map<String, Object>>) Set_DateUtils.setdata_listdata(main).get(cat).get("list")).get(row);
    }

    String label() {
        return TestUtil.text(top, R.id.set_key_audio_text);
    }

    @Test
    public void selectingATimbreSendsAndAppliesIt() {
        // The list starts with three timbres; tapping index 2 selects "Standard Kit".
        assertEquals(3, rows().getCount());
        TestUtil.tapRow(rows(), 2);
        PadPage.assertSent("290000F7", "000E00F7", "0F0E00F7");//every pad plays voice 14
        assertEquals(2, (int) Set_DateUtils.get_periInfo().getInteger("timbreIndex"));
        assertEquals("Standard Kit", label());
        assertTrue(list.isFinishing());
    }

    @Test
    public void addingAVoiceFromTheLibraryStoresItInTheNextSlot() {
        list.findViewById(R.id.audio_add).performClick();
        Set_greadpan_keytoneActivity library = TestUtil.next(list, Set_greadpan_keytoneActivity.class);
        TestUtil.tapRow((ListView) library.findViewById(R.id.tone_listv1), 1);
        TestUtil.tapRow((ListView) library.findViewById(R.id.tone_listv2), 0);
        int code = Integer.parseInt("" + voice(1, 0).get("code"));
        // The voice code is split into its low 7 bits and the remainder. For example, code 300
        // gives 300 % 128 = 44 (2C) and 300 / 128 = 2, so the command is "2D2C02F7".
        PadPage.assertSent(String.format("2D%02X%02XF7", code % 128, code / 128));//slot 3
        JSONArray timbres = Set_DateUtils.get_timbreArray();
        // The voice is appended after the three existing entries, so it lands at index 3 and the
        // list gains a fourth row.
        assertEquals(4, timbres.size());
        assertEquals("" + code, timbres.getJSONObject(3).getString("mid"));
        assertEquals(4, Set_DateUtils.get_periInfo().getJSONArray("timbreArray").size());
        assertEquals(4, rows().getCount());
        assertTrue(library.isFinishing());
    }

    @Test
    public void replacingALibraryTimbreSendsTheNewVoiceToItsSlot() {
        clickInRow(1, R.id.audio_item_shift);
        Set_greadpan_keytoneActivity library = TestUtil.next(list, Set_greadpan_keytoneActivity.class);
        TestUtil.tapRow((ListView) library.findViewById(R.id.tone_listv1), 0);
        TestUtil.tapRow((ListView) library.findViewById(R.id.tone_listv2), 2);
        int code = Integer.parseInt("" + voice(0, 2).get("code"));
        // Same split as for adding, but under the 2B prefix. Replacing keeps three rows and
        // rewrites only entry 1's mid.
        PadPage.assertSent(String.format("2B%02X%02XF7", code % 128, code / 128));//slot 1
        assertEquals("" + code, Set_DateUtils.get_timbreArray().getJSONObject(1).getString("mid"));
        assertEquals(3, rows().getCount());
    }

    //收起面板再打开: 面板重新应用它的音色
    void reopenPanel() {
        TestUtil.click(main, R.id.control_drum_left);
        TestUtil.click(main, R.id.control_greadpan_setkey1);
    }

    void reopenList() {
        // Finishing the old list first makes next return the newly started instance.
        list.finish();
        top.findViewById(R.id.set_key_audio_text).performClick();
        list = TestUtil.next(main, Set_greadpan_keyaudioActivity.class);
    }

    @Test
    public void deletingAboveTheSelectionAndRenamingKeepThePanelsTimbre() {
        TestUtil.tapRow(rows(), 2);//Standard Kit
        reopenList();
        clickInRow(1, R.id.audio_item_delete);
        // Row 1 is above the selected index 2, so deleting it lowers timbreIndex to 1 while the
        // label stays "Standard Kit".
        PadPage.assertSent("1F0101F7");
        assertEquals(2, rows().getCount());
        assertEquals(1, (int) Set_DateUtils.get_periInfo().getInteger("timbreIndex"));
        reopenPanel();
        PadPage.assertSent("290000F7", "000E00F7");
        assertEquals("Standard Kit", label());

        //一个自定义音色: 另存为, 再在列表里改名
        top.findViewById(R.id.set_key_top_saves).performClick();
        // Save-as with the default name appends a custom timbre at index 2, right after the two
        // rows left by the deletion.
        TestUtil.click(PadPage.shown(Set_savekeyitem_Dialog.class), R.id.keyitem_comple);
        reopenList();
        // On this custom row the shift button opens the rename dialog, not the voice library.
        clickInRow(2, R.id.audio_item_shift);
        Set_savekeyitem_Dialog_s rename = PadPage.shown(Set_savekeyitem_Dialog_s.class);
        ((EditText) rename.findViewById(R.id.keyitem_edit)).setText("Band");
        TestUtil.click(rename, R.id.keyitem_comple);
        assertEquals("Band", Set_DateUtils.get_timbreArray().getJSONObject(2).getString("mName"));
        assertEquals("Band", label());
        reopenPanel();
        assertEquals("Band", label());
    }
}
