/*
 * Opens the Setting tab with no pad connected. It checks that all sixteen pads show and that the
 * key-panel button brings up the connect prompt instead of the panel. With the static
 * Blu_isconnect flag set, the panel opens and each pad shows its note name, built from three text
 * parts.
 */
package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.view.Connection_Dialog;
import com.jalbevik.hapsbox.view.SettingImgText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    MainActivity activity;

    @Before
    public void openSettingTab() {
        activity = PadPage.open(false);
    }

    @Test
    public void settingTabShowsSixteenPadsAndAsksForThePad() {
        for (int id : PadPage.PADS) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(R.mipmap.bluetooth_of, TestUtil.image(activity.findViewById(R.id.set_device)));

        // not connected: the key panel does not open, the connect prompt does
        TestUtil.click(activity, R.id.control_greadpan_setkey1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Connection_Dialog && dialog.isShowing());
        assertEquals("The pad is not connected", TestUtil.text(dialog, R.id.conn_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_greadpan_lin3).getVisibility());
    }

    @Test
    public void keyPanelShowsEachPadsNoteName() {
        // Blu_isconnect is static, so setting it lets the panel open without a real connection. It
        // is set back to false at the end so later tests start disconnected.
        MainActivity.Blu_isconnect = true;
        TestUtil.click(activity, R.id.control_greadpan_setkey1);
        // Names are listed in pad index order 0 to 15, not in pitch order.
        String[] names = {"C2", "A4", "E4", "C4", "G4", "D4", "D5", "A3", "A5", "E3", "E5", "C5", "C3", "G5", "G3", "D3"};
        for (int i = 0; i < names.length; i++) {
            SettingImgText pad = PadPage.pad(activity, i);
            // The shown name is the pad's content, top and bottom texts joined in that order.
            assertEquals(names[i], pad.getText_content() + pad.getText_tops() + TestUtil.text(pad, R.id.text_bottoms));
        }
        MainActivity.Blu_isconnect = false;
    }
}
