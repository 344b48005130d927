/*
 * Checks how edits on the connected pad grid spread. A locked pad ignores its own sheet and
 * whole-keyboard changes. Multi-select applies one sheet edit to every selected pad, including
 * pads added after an edit. Transpose, octave and timbre steps reach every unlocked pad, and a
 * custom timbre restores its saved layout when chosen again. Commands are matched with
 * PadPage.cmd, and per-pad state through PadPage.stored, the pads' texts and their overlay images.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.midi.PadSteps.sent;
import static com.jalbevik.hapsbox.setting.PadPage.click;
import static com.jalbevik.hapsbox.setting.PadPage.cmd;
import static com.jalbevik.hapsbox.setting.PadPage.pad;
import static com.jalbevik.hapsbox.setting.PadPage.stored;
import static com.jalbevik.hapsbox.setting.PadPage.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WholeKeyboardTest {

    /**
     * Two-digit uppercase hex, for example h(10) is "0A", used to build per-pad command strings.
     */
    static String h(int i) {
        return String.format("%02X", i);
    }

    //音键上的锁定/多选标记, 0 为无
    static int overlay(MainActivity main, int i) {
        Drawable mark = ((ImageView) pad(main, i).findViewById(R.id.img_dh)).getDrawable();
        // Robolectric's drawable shadow gives the resource the mark was loaded from, which tells
        // the lock mark from the multi-select mark.
        return mark == null ? 0 : shadowOf(mark).getCreatedFromResId();
    }

    @Test
    public void aLockedPadIgnoresItsSheetAndMultiSelectEditsEverySelectedPad() {
        MainActivity main = PadPage.open(true);
        View page = main.getWindow().getDecorView();
        touch(main, 4);
        click(page, R.id.set_key_bottom_lock);
        assertTrue(SettingFragment_Control.keysArr.getJSONObject(4).getBooleanValue("isLock"));
        assertEquals(R.mipmap.new_pad_up_9, overlay(main, 4));
        sent();
        click(PadPage.sheet(), R.id.set_key_bottom_volume_jian);
        // Pad 4 is locked, so volume down on its sheet sends nothing.
        assertTrue(sent().isEmpty());

        touch(main, 5);
        // Select turns on multi-select starting from pad 5; touching pad 6 adds it, so one
        // volume-down reaches both.
        click(page, R.id.set_key_bottom_select);
        touch(main, 6);
        sent();
        click(PadPage.sheet(), R.id.set_key_bottom_volume_jian);
        List<String> got = sent();
        // 7E is 126, the same volume stored after one step down in the timbre test below.
        assertTrue(got.contains(cmd("13057E")) && got.contains(cmd("13067E")));
        assertEquals(R.mipmap.new_pad_d_8, overlay(main, 6));

        // another pad joins after the edit
        touch(main, 7);
        assertEquals(R.mipmap.new_pad_d_8, overlay(main, 7));
        sent();
        click(PadPage.sheet(), R.id.set_key_bottom_volume_jian);
        got = sent();
        assertTrue(got.contains(cmd("13057E")) && got.contains(cmd("13067E")) && got.contains(cmd("13077E")));
        // Pad 4 stays locked and was never selected, so no command goes to it.
        assertFalse(got.contains(cmd("13047E")));
    }

    @Test
    public void transposeAndOctaveMoveEveryUnlockedPad() {
        MainActivity main = PadPage.open(true);
        touch(main, 2);
        click(main.getWindow().getDecorView(), R.id.set_key_bottom_lock);
        sent();
        click(PadPage.top(), R.id.set_key_trans_add);
        List<String> got = sent();
        for (int i = 0; i < 16; i++) {
            // Each unlocked pad gets both a 46 command with 0D and an 11 command with 09; locked
            // pad 2 gets neither.
            assertEquals(i != 2, got.contains(cmd("46" + h(i) + "0D")));
            assertEquals(i != 2, got.contains(cmd("11" + h(i) + "09")));
        }
        assertEquals("C#", pad(main, 0).getText_content() + pad(main, 0).getText_tops());
        assertEquals(1, stored(0).getIntValue("modulation"));
        assertEquals(0, stored(2).getIntValue("modulation"));

        click(PadPage.top(), R.id.set_key_octave_add);
        got = sent();
        for (int i = 0; i < 16; i++) {
            assertEquals(i != 2, got.contains(cmd("11" + h(i) + "0A")));
        }
        // One octave up shows 3 in pad 0's bottom text; locked pad 2 keeps octave 0.
        assertEquals("3", TestUtil.text(pad(main, 0), R.id.text_bottoms));
        assertEquals(1, stored(0).getIntValue("octave"));
        assertEquals(0, stored(2).getIntValue("octave"));
    }

    @Test
    public void aTimbreGoesToEveryUnlockedPadAndKeepsTheirSettings() {
        MainActivity main = PadPage.open(true);
        touch(main, 1);
        click(PadPage.sheet(), R.id.set_key_bottom_volume_jian);
        touch(main, 2);
        click(main.getWindow().getDecorView(), R.id.set_key_bottom_lock);
        sent();
        click(PadPage.top(), R.id.set_key_audio_add);
        List<String> got = sent();
        for (int i = 0; i < 16; i++) {
            // Unlocked pads get 0B00, voice 11, while locked pad 2 keeps 0000.
            assertTrue(got.contains(cmd(h(i) + (i == 2 ? "0000" : "0B00"))));
        }
        assertEquals(1, SettingFragment_Control.periInfo.getIntValue("timbreIndex"));
        assertEquals("11", stored(0).getJSONObject("timbre").getString("mid"));
        assertEquals("0", stored(2).getJSONObject("timbre").getString("mid"));
        // Pad 1's earlier volume-down survives the timbre change.
        assertEquals(126, stored(1).getIntValue("volume"));
    }

    @Test
    public void aLayoutSavedAsACustomTimbreComesBackWhenChosenAgain() {
        MainActivity main = PadPage.open(true);
        click(main.getWindow().getDecorView(), R.id.control_greadpan_setkey1);
        click(PadPage.top(), R.id.set_key_trans_add);
        click(PadPage.top(), R.id.set_key_top_saves);
        sent();
        click(PadPage.shown(Set_savekeyitem_Dialog.class), R.id.keyitem_comple);
        List<String> got = sent();
        // custom slot 0 holds timbre 16, the first after the sheet's timbres
        assertTrue(got.contains(cmd("290100")) && got.contains(cmd("2D1000")));
        assertEquals(4, Set_DateUtils.get_timbreArray().size());
        assertEquals(1, Set_DateUtils.get_customTimbreSets().getJSONObject("-1").getJSONObject("itemsDic").getJSONObject("0").getIntValue("modulation"));
        assertTrue(SettingFragment_Control.periInfo.getBooleanValue("isCustomTimbre"));

        // back to a system timbre: its own layout returns, then is changed
        click(PadPage.top(), R.id.set_key_audio_jian);
        click(PadPage.top(), R.id.set_key_trans_jian);
        click(PadPage.top(), R.id.set_key_trans_jian);
        // Pad 0 reads B after the two steps down; this is the system timbre's layout when it is
        // left.
        assertEquals("B", pad(main, 0).getText_content());
        // the custom timbre brings its saved layout
        sent();
        click(PadPage.top(), R.id.set_key_audio_add);
        // Choosing the custom timbre again resends its saved one-semitone transpose to pad 0.
        assertTrue(sent().contains(cmd("46000D")));
        assertEquals("C#", pad(main, 0).getText_content() + pad(main, 0).getText_tops());
        // and the system timbre its own
        click(PadPage.top(), R.id.set_key_audio_jian);
        // Returning to the system timbre brings back the B layout it had when it was left.
        assertEquals("B", pad(main, 0).getText_content());
    }
}
