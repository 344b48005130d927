/*
 * Tests pad 0's bottom sheet with chord switched on: the accompaniment screen's three tabs and the
 * turn-round setting. @Before opens the Setting tab with the pad connected, presses pad 0 and
 * switches chord on. Each test then compares the pad commands that a step sends, as returned by
 * click() or sent(), with expected lists. It also checks the sheet's labels and the chord object
 * stored for pad 0 in SettingFragment_Control.keysArr. Several tests restart the page to show that
 * the choices persist.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.TestUtil.next;
import static com.jalbevik.hapsbox.TestUtil.tapRow;
import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.midi.PadSteps.P;
import static com.jalbevik.hapsbox.midi.PadSteps.sent;
import static com.jalbevik.hapsbox.setting.PadSetSteps.click;
import static com.jalbevik.hapsbox.setting.ParamPagesTest.cmds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The first pad's sheet (Setting tab, pad connected, pad pressed, chord switched on): its
 * accompaniment screen with the broken-chord, block-chord and pattern tabs, and its turn-round.
 */
@RunWith(RobolectricTestRunner.class)
public class AccompanimentTest {

    /**
     * Reassigned by restart(), together with sheet.
     */
    MainActivity main;
    Set_greadpan_keyBottomDialog sheet;

    /**
     * sent() is called at the end so that the setup's commands are read off before a test compares
     * its own.
     */
    @Before
    public void padSheetWithChord() {
        main = PadPage.open(true);
        sheet = PadSetSteps.padSheet(main, 0);
        sheet.findViewById(R.id.set_key_bottom_chord_lin).performClick();
        sent();
    }

    /**
     * Opens the accompaniment screen from the sheet and reads off the commands sent on opening, so
     * that the next comparison starts empty.
     */
    Set_greadpan_keyaccomActivity accompaniment() {
        sheet.findViewById(R.id.set_key_bottom_accom).performClick();
        Set_greadpan_keyaccomActivity screen = next(main, Set_greadpan_keyaccomActivity.class);
        sent();
        return screen;
    }

    String sheetText(int id) {
        return text(sheet, id);
    }

    JSONObject chord() {
        // Pad 0's chord object in the shared static keysArr, which holds the values the screens
        // save.
        return SettingFragment_Control.keysArr.getJSONObject(0).getJSONObject("chord");
    }

    //列表第 row 行里 id 的文字颜色是否为选中的白色
    static boolean white(AdapterView<?> list, int row, int id) {
        TextView t = list.getAdapter().getView(row, null, list).findViewById(id);
        return t.getCurrentTextColor() == list.getResources().getColor(R.color.colorwhite);
    }

    @Test
    public void brokenChord() {
        Set_greadpan_keyaccomActivity screen = accompaniment();
        assertEquals(sheetText(R.id.set_key_bottom_accom_text), text(screen, R.id.accom_text));
        ListView groups = screen.findViewById(R.id.accom_decom_list1);
        ListView entries = screen.findViewById(R.id.accom_decom_list2);
        tapRow(groups, 1);
        // Clicks the text of entry row 1, within a row view built fresh from the adapter.
        entries.getAdapter().getView(1, null, entries).findViewById(R.id.accom_decom_item2_text).performClick();
        sent();
        String name = text(screen, R.id.accom_text);
        assertEquals("Broken chord-Broken-Root and fifth", name);
        // 码 154: 低位 (154-1)%128, 高位 (154-1)/128
        assertEquals(cmds("3E0001", "3F0019", "400001", "410000", "580102"), click(screen, R.id.accom_comple));
        assertTrue(screen.isFinishing());
        assertEquals(name, sheetText(R.id.set_key_bottom_accom_text));
        // The group and entry become the stored class 0 and subclass 1, and chId is the entry's
        // code, 154.
        assertEquals("0 1 154", chord().getString("classId") + " " + chord().getString("subClassId") + " " + chord().getString("chId"));

        screen = accompaniment();
        groups = screen.findViewById(R.id.accom_decom_list1);
        entries = screen.findViewById(R.id.accom_decom_list2);
        // Reopening the screen shows the saved group and entry selected.
        assertTrue(white(groups, 1, R.id.accom_decom_item1_text) && white(entries, 1, R.id.accom_decom_item2_text));
    }

    @Test
    public void blockChord() {
        Set_greadpan_keyaccomActivity screen = accompaniment();
        click(screen, R.id.accom_pillar);
        String block = main.getString(R.string.accom_pillar_b);
        assertEquals(block, text(screen, R.id.accom_text));
        assertEquals(cmds("3E0002", "3F0000", "410000", "580102"), click(screen, R.id.accom_comple));
        assertEquals(block, sheetText(R.id.set_key_bottom_accom_text));
        // The block-chord tab stores class 1.
        assertEquals("1", chord().getString("classId"));
    }

    //16 个垫的精度指令: 88+垫号, param1[p], param2[p]
    static List<String> accuracy(String values) {
        List<String> list = new ArrayList<>();
        for (int pad = 0; pad < 16; pad++) {
            list.add(String.format("%s%02X%sF7", P, 88 + pad, values));
        }
        return list;
    }

    @Test
    public void patternWithAccuracy() {
        Set_greadpan_keyaccomActivity screen = accompaniment();
        click(screen, R.id.accom_pp);
        GridView grid = screen.findViewById(R.id.accom_pp_grid);
        tapRow(grid, 2);
        Map<?, ?> pattern = (Map<?, ?>) grid.getAdapter().getItem(2);
        assertEquals(main.getString(R.string.accom_pp) + "-" + pattern.get("name"), text(screen, R.id.accom_text));
        // 精度: 加一格马上发给 16 个垫, 或从列表选
        assertEquals(accuracy("0302"), click(screen, R.id.accom_pp_add));
        assertEquals("1/4^3", text(screen, R.id.accom_pp_text));
        click(screen, R.id.accom_pp_text);
        // Row 4 of the accuracy dialog picks 1/16 and sends 0104 to all 16 pads.
        tapRow(PadPage.shown(Accom_ppjd_Dialog.class).findViewById(R.id.ppjd_list), 4);
        assertEquals(accuracy("0104"), sent());
        assertEquals("1/16", text(screen, R.id.accom_pp_text));
        // y is the pattern's code minus 1, split into two hex bytes: code 300 gives y 299, low
        // 299%128 = 43 = 2B, high 299/128 = 2 = 02.
        int y = Integer.parseInt("" + pattern.get("code")) - 1;
        String low = String.format("%02X", y % 128), high = String.format("%02X", y / 128);
        assertEquals(cmds("3E0003", "3F00" + low, "4000" + high, "410000", "580104"), click(screen, R.id.accom_comple));
        // Pattern stores class 2, chId y (the code minus 1) and accuracy 4.
        assertEquals("2 " + y + " 4", chord().getString("classId") + " " + chord().getString("chId") + " " + chord().getString("accuracy"));

        screen = accompaniment();
        grid = screen.findViewById(R.id.accom_pp_grid);
        assertTrue(white(grid, 2, R.id.accom_pp_item_text));
        assertEquals("1/16", text(screen, R.id.accom_pp_text));
    }

    //重启 app, 再按第一个垫
    void restart() {
        main = PadPage.open(true);
        sheet = PadSetSteps.padSheet(main, 0);
    }

    @Test
    public void accompanimentAndTurnRoundAreKeptAfterARestart() {
        Set_greadpan_keyaccomActivity screen = accompaniment();
        click(screen, R.id.accom_pillar);
        click(screen, R.id.accom_comple);
        restart();
        assertEquals(main.getString(R.string.accom_pillar_b), sheetText(R.id.set_key_bottom_accom_text));

        // Adding one step from the default turn-round sends 420001, and after a restart the label
        // shows the first option.
        sheet.findViewById(R.id.set_key_bottom_insitu_add).performClick();
        assertEquals(cmds("420001"), sent());
        restart();
        assertEquals(main.getString(R.string.insitu_1), sheetText(R.id.set_key_bottom_insitu_text));
    }

    @Test
    public void accuracyPickedAndLeftWithBackIsKeptAfterARestart() {
        Set_greadpan_keyaccomActivity screen = accompaniment();
        click(screen, R.id.accom_pp);
        click(screen, R.id.accom_pp_text);
        tapRow(PadPage.shown(Accom_ppjd_Dialog.class).findViewById(R.id.ppjd_list), 4);
        assertEquals(accuracy("0104"), sent());
        // The accuracy was sent when it was picked, so leaving with back still keeps 1/16 across
        // the restart.
        click(screen, R.id.accom_back);
        restart();
        screen = accompaniment();
        click(screen, R.id.accom_pp);
        assertEquals("1/16", text(screen, R.id.accom_pp_text));
    }

    @Test
    public void turnRound() {
        sheet.findViewById(R.id.set_key_bottom_insitu_text).performClick();
        Bottom_insitu_Dialog options = PadPage.shown(Bottom_insitu_Dialog.class);
        // Picking option 3 sends 420003; the add button then moves it to 4, and 4 is stored as pad
        // 0's turnRound.
        options.findViewById(R.id.insitu_3).performClick();
        assertEquals(cmds("420003"), sent());
        assertEquals(main.getString(R.string.insitu_3), sheetText(R.id.set_key_bottom_insitu_text));
        sheet.findViewById(R.id.set_key_bottom_insitu_add).performClick();
        assertEquals(cmds("420004"), sent());
        assertEquals(main.getString(R.string.insitu_4), sheetText(R.id.set_key_bottom_insitu_text));
        assertEquals(4, SettingFragment_Control.keysArr.getJSONObject(0).getIntValue("turnRound"));
    }
}
