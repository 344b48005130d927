/*
 * Drives the per-pad bottom sheet in the Robolectric-run app. Each test opens the Setting tab with
 * a connected pad and touches a pad so its sheet appears. It then clicks steppers or pickers and
 * checks the exact commands the pad received and what was saved under the keysArr preference.
 * Because sent() returns and empties the received log, every test drains it right after the touch,
 * so later assertions see only the clicks' commands.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.midi.PadSteps.sent;
import static com.jalbevik.hapsbox.setting.PadPage.click;
import static com.jalbevik.hapsbox.setting.PadPage.cmd;
import static com.jalbevik.hapsbox.setting.PadPage.sheet;
import static com.jalbevik.hapsbox.setting.PadPage.stored;
import static com.jalbevik.hapsbox.setting.PadPage.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {

    /**
     * Reads from whichever bottom sheet is showing; sheet() gives null when none is, so this only
     * makes sense after a pad has been touched.
     */
    static String text(int id) {
        return TestUtil.text(sheet(), id);
    }

    //收起再按下这个音键: 底部设置重新读它
    static void reopen(MainActivity main, int i) {
        click(main.getWindow().getDecorView(), R.id.control_drum_left);
        touch(main, i);
        // Draining here means the caller's next sent() holds only commands caused by its own
        // clicks, not the touch's note commands.
        sent();
    }

    @Test
    public void theSteppersSetTimbreNoteOctaveVolumeAndPortamento() {
        MainActivity main = PadPage.open(true);
        touch(main, 1);
        // Discards the touch's own commands so the list compared below starts with the first
        // stepper click.
        sent();
        for (int id : new int[]{R.id.set_key_audiogen_add, R.id.set_key_bottom_rollcall_add, R.id.set_key_bottom_register_add,
                R.id.set_key_bottom_volume_jian, R.id.set_key_bottom_porta_jian}) {
            click(sheet(), id);
        }
        // Five clicks yield seven commands, so some clicks send more than one; the whole list is
        // compared, so an extra, missing or reordered command fails.
        assertEquals(Arrays.asList(cmd("010100"), cmd("120155"), cmd("46010D"), cmd("110109"), cmd("11010A"),
                cmd("13017E"), cmd("120154")), sent());
        // The pad's label is checked as content plus top text, so the root-note step must show on
        // the pad itself and not only in the sheet.
        assertEquals("A#", PadPage.pad(main, 1).getText_content() + PadPage.pad(main, 1).getText_tops());

        reopen(main, 1);
        assertEquals("Bright Pno", text(R.id.set_key_audiogen_text));
        assertEquals("5", text(R.id.set_key_bottom_register_text));
        assertEquals("126", text(R.id.set_key_bottom_volume_text));
        assertEquals("84", text(R.id.set_key_bottom_porta_text));
        // stored parses the saved preference, so these checks prove the steps were persisted;
        // tenuto holds the porta stepper's value, both 84.
        JSONObject pad = stored(1);
        assertEquals("1", pad.getJSONObject("timbre").getString("mid"));
        assertEquals(Arrays.asList(1, 1, 126, 84), Arrays.asList(pad.getIntValue("modulation"), pad.getIntValue("octave"),
                pad.getIntValue("volume"), pad.getIntValue("tenuto")));
    }

    @Test
    public void aPercussionPadTakesRhythmsFromEveryCategory() {
        MainActivity main = PadPage.open(true);
        touch(main, 0);
        sent();
        // back from the first timbre: the last one of the last category
        click(sheet(), R.id.set_key_audiogen_jian);
        assertEquals(Arrays.asList(cmd("000F00"), cmd("120000")), sent());
        // Only the first four commands are pinned, because switching the toggle on may send more
        // after them.
        click(sheet(), R.id.set_key_bottom_chord_lin);
        assertEquals(Arrays.asList(cmd("3E0001"), cmd("3F0023"), cmd("400001"), cmd("410000")), sent().subList(0, 4));
        // back from the first rhythm: the last one of the last category
        click(sheet(), R.id.set_key_cadence_jian);
        assertEquals(Arrays.asList(cmd("3E0001"), cmd("3F0029"), cmd("400001")), sent());
        assertEquals("Samba", text(R.id.set_key_cadence_text));

        reopen(main, 0);
        assertEquals("Samba", text(R.id.set_key_cadence_text));
        // The stored chId 170 confirms the backward wrap to Samba was saved, not just displayed.
        assertEquals("170", stored(0).getJSONObject("chord").getString("chId"));
        click(sheet(), R.id.set_key_bottom_chord_lin);
        // A second click on the same toggle switches it off: a single command, and the in-memory
        // keysArr type returns to 0.
        assertEquals(Arrays.asList(cmd("3E0000")), sent());
        assertEquals(0, SettingFragment_Control.keysArr.getJSONObject(0).getJSONObject("chord").getIntValue("type"));
    }

    @Test
    public void aChordPlaysTheChosenAccompanimentWithItsInversion() {
        MainActivity main = PadPage.open(true);
        touch(main, 1);
        sent();
        click(sheet(), R.id.set_key_bottom_chord_lin);
        // containsAll is used here, so the order of these commands and any extra ones are not
        // checked.
        assertTrue(sent().containsAll(Arrays.asList(cmd("3E0101"), cmd("3F0115"), cmd("400101"), cmd("410100"), cmd("590102"))));

        click(sheet(), R.id.set_key_bottom_accom);
        Set_greadpan_keyaccomActivity accom = TestUtil.next(main, Set_greadpan_keyaccomActivity.class);
        click(accom.getWindow().getDecorView(), R.id.accom_pp);
        GridView patterns = accom.findViewById(R.id.accom_pp_grid);
        // Row 4 of the pattern grid is picked only after accom_pp has switched the picker to that
        // page.
        TestUtil.tapRow(patterns, 4);
        click(accom.getWindow().getDecorView(), R.id.accom_comple);
        assertEquals(Arrays.asList(cmd("3E0103"), cmd("3F0104"), cmd("400100"), cmd("410100"), cmd("590102")), sent());
        click(sheet(), R.id.set_key_bottom_insitu_add);
        assertEquals(Arrays.asList(cmd("420101")), sent());

        reopen(main, 1);
        // Only the suffix is compared because the prefix comes from a string resource, as the
        // picker tests show.
        assertTrue(text(R.id.set_key_bottom_accom_text).endsWith("-Offbeat"));
        // The expected text is entry 1 of Bottom_insitu_Dialog.getdate, matching the single add
        // step that leaves turnRound stored as 1.
        assertEquals(Bottom_insitu_Dialog.getdate(main).get(1), text(R.id.set_key_bottom_insitu_text));
        JSONObject pad = stored(1);
        assertEquals("2", pad.getJSONObject("chord").getString("classId"));
        assertEquals(1, pad.getIntValue("turnRound"));
    }
}
