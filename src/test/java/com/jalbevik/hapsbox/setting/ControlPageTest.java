/*
 * Checks the Setting tab's pad page as a whole. Touching a pad plays it and opens the top panel
 * and bottom sheet. Pad labels switch between chord names and twelve-note numbers. The lamp,
 * power, save and function-key buttons act on a connected pad, or ask to connect when there is
 * none. Every test starts from PadPage.open, and sent() empties the received log, so each
 * assertion sees only what happened since the previous call.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.midi.PadSteps.sent;
import static com.jalbevik.hapsbox.setting.PadPage.click;
import static com.jalbevik.hapsbox.setting.PadPage.cmd;
import static com.jalbevik.hapsbox.setting.PadPage.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.BlueDevicesSActivity;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.ButtomDialogView;
import com.jalbevik.hapsbox.view.Connection_Dialog;
import com.jalbevik.hapsbox.view.SettingImgText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlPageTest {

    @Test
    public void touchingAPadPlaysItsNoteAndOpensTheEditPanels() {
        MainActivity main = PadPage.open(true);
        PadPage.touch(main, 3);
        // Only the first and last received commands are pinned; whatever the touch sends between
        // them is not checked.
        List<String> got = sent();
        assertEquals("8080F035584C00130064F7", got.get(0));
        assertEquals("8080F035584C00030064F7", got.get(got.size() - 1));
        assertNotNull(PadPage.top());
        assertEquals("4", TestUtil.text(PadPage.sheet(), R.id.set_key_bottom_register_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.set_key_bottom_rela).getVisibility());
        // While the sheet is open the bottom button row is hidden, but it keeps its space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, main.findViewById(R.id.control_greadpan_lin3).getVisibility());

        // control_drum_left closes both panels and brings the hidden row back.
        click(main.getWindow().getDecorView(), R.id.control_drum_left);
        assertNull(PadPage.top());
        assertNull(PadPage.sheet());
        assertEquals(View.VISIBLE, main.findViewById(R.id.control_greadpan_lin3).getVisibility());
    }

    @Test
    public void padLabelsShowChordsAndTwelveNoteNumbers() {
        MainActivity main = PadPage.open(true);
        PadPage.touch(main, 1);
        click(PadPage.sheet(), R.id.set_key_bottom_chord_lin);
        click(PadPage.sheet(), R.id.set_key_bottom_chord);
        Set_greadpan_keymodeActivity types = TestUtil.next(main, Set_greadpan_keymodeActivity.class);
        TestUtil.tapRow((ListView) types.findViewById(R.id.chord_listv2), 1);
        // Drained before confirming, so the containment check below sees only what the confirm
        // button sent.
        sent();
        click(types.getWindow().getDecorView(), R.id.chord_comple);
        assertTrue(sent().contains(cmd("410101")));
        assertEquals("Am", PadPage.pad(main, 1).getText_content());
        assertEquals(1, PadPage.stored(1).getJSONObject("chord").getIntValue("typeId"));
        PadPage.touch(main, 0);
        // Pad 1's background is read after touching pad 0, so it reflects pad 1 drawn as not
        // selected.
        assertEquals(R.mipmap.new_pad_up_4, TestUtil.image(PadPage.pad(main, 1).findViewById(R.id.img_bg)));

        // twelve-note mode: numbers from pad 0 (C2), the octave as dots above or below
        click(PadPage.top(), R.id.set_key_top_jane);
        String[] want = {"1", "Am", "3", "1", "5", "2", "2"};
        // Expected marks per pad index: the chord pad 1 keeps its name, pad 0 gets two dots below
        // and pad 6 one dot above.
        String[] dots = {"_••", "", "", "", "", "", "^•"};
        for (int i = 0; i < want.length; i++) {
            SettingImgText pad = PadPage.pad(main, i);
            TextView above = pad.findViewById(R.id.text_top), below = pad.findViewById(R.id.text_bottom);
            // Builds one mark from whichever dot line is visible and non-empty, top before bottom;
            // e.g. pad 0 with "••" below gives "1_••".
            String mark = above.isShown() && above.length() > 0 ? "^" + above.getText() : below.isShown() && below.length() > 0 ? "_" + below.getText() : "";
            assertEquals(want[i] + dots[i], pad.getText_content() + mark);
        }
        // The label mode is kept as the isSimple flag in the page's periInfo.
        assertTrue(SettingFragment_Control.periInfo.getBooleanValue("isSimple"));
        // 1=C#: the numbers follow pad 0, also when a single pad is redrawn
        click(PadPage.top(), R.id.set_key_adjus_add);
        PadPage.touch(main, 2);
        // Stepping pad 2's register redraws that single pad; it must still read 3 and pad 0 still
        // 1 after the key shift.
        click(PadPage.sheet(), R.id.set_key_bottom_register_add);
        assertEquals("1", PadPage.pad(main, 0).getText_content());
        assertEquals("3", PadPage.pad(main, 2).getText_content());
    }

    @Test
    public void deviceButtonsSwitchTheLampPowerOffSaveAndOpenTheFunctionKeys() {
        MainActivity main = PadPage.open(true);
        View page = main.getWindow().getDecorView();
        click(page, R.id.control_lamp);
        click(page, R.id.control_lamp);
        // Two clicks toggle the lamp off then on, each sending its own command in that order.
        assertEquals(Arrays.asList(cmd("230300"), cmd("23037F")), sent());
        // The lamp state is saved as JSON under lightOpen, holding the on flag and the last
        // command sent.
        JSONObject light = JSON.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("lightOpen"));
        assertTrue(light.getBoolean("bool"));
        assertEquals(cmd("23037F"), light.getString("code"));
        assertEquals(R.mipmap.set_lamp_on, TestUtil.image(main.findViewById(R.id.control_lamp)));

        click(page, R.id.control_off);
        click(shown(Shutdown_Dialog.class), R.id.shutdown_comple);
        // Confirming shutdown leaves no command in the received log here and closes the dialog.
        assertTrue(sent().isEmpty());
        assertNull(shown(Shutdown_Dialog.class));

        click(page, R.id.control_save);
        click(shown(ButtomDialogView.class), R.id.buttom_save);
        Intent save = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveParamActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("save", save.getStringExtra("type"));
        // The save screen gets the whole page state as JSON; its periInfo carries all 16 pads in
        // keysArr.
        assertEquals(16, JSON.parseObject(save.getStringExtra("jsondata")).getJSONObject("periInfo").getJSONArray("keysArr").size());

        click(page, R.id.control_greadpan_setkey2);
        assertNotNull(shown(Set_greadpan_funcDialog.class));
    }

    @Test
    public void theLampLeftOffStaysOffAtTheNextConnect() {
        MainActivity main = PadPage.open(true);
        click(main.getWindow().getDecorView(), R.id.control_lamp);
        // The lamp is switched off once while connected, and that choice is saved.
        assertEquals(Arrays.asList(cmd("230300")), sent());

        // A fresh activity reconnecting from the device screen must resend the off command and
        // never the on command.
        main = PadPage.open(false);
        BlueDevicesSActivity screen = PadSteps.connectFromScreen(main);
        PadSteps.waitFor(cmd("230300"));
        TestUtil.waitFor(screen::isFinishing);
        assertFalse(sent().contains(cmd("23037F")));
        assertEquals(R.mipmap.set_lamp_of, TestUtil.image(main.findViewById(R.id.control_lamp)));
        // With the lamp shown off after reconnecting, one click sends the on command.
        click(main.getWindow().getDecorView(), R.id.control_lamp);
        assertEquals(Arrays.asList(cmd("23037F")), sent());
    }

    @Test
    public void whileDisconnectedEachDeviceButtonAsksToConnect() {
        MainActivity main = PadPage.open(false);
        View page = main.getWindow().getDecorView();
        // Each device button, with no pad connected, must raise the connect prompt; it is
        // dismissed before the next button.
        for (int id : new int[]{R.id.control_lamp, R.id.control_off, R.id.control_save, R.id.control_greadpan_setkey2}) {
            click(page, id);
            Connection_Dialog ask = shown(Connection_Dialog.class);
            assertNotNull(ask);
            ask.dismiss();
        }
        assertNull(shown(Shutdown_Dialog.class));
        assertNull(shown(ButtomDialogView.class));
        // Touching a pad while disconnected opens no top panel.
        PadPage.touch(main, 0);
        assertNull(PadPage.top());
    }
}
