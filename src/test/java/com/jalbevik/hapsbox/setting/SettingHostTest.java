/*
 * Checks the Setting tab's header on a MainActivity opened through PadPage. It covers switching
 * between the control and professional tabs, the Bluetooth icon following connection state, and
 * the device button opening either the connect prompt or the parameter screen. The second test
 * goes from the parameter screen's pad-light page into the colour dialog, touches the picker, and
 * checks the three colour commands sent and the values stored in shared preferences and in
 * keysArr.
 */
package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.Connection_Dialog;
import com.jalbevik.hapsbox.view.colors.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Setting tab's own bar: control/professional tabs, the Bluetooth icon and device button, the
 * parameter button; and the pad colour picker reached through it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingHostTest {

    /**
     * Resource id of the image on the device button. It tells the connected icon (bluetooth_on)
     * from the disconnected one (bluetooth_of).
     */
    int icon(MainActivity main) {
        return TestUtil.image(main.findViewById(R.id.set_device));
    }

    @Test
    public void tabsBluetoothIconDeviceAndParameterButtons() {
        MainActivity main = PadPage.open(false);
        TestUtil.click(main, R.id.set_profeddional);
        assertFalse(main.findViewById(R.id.control_0).isShown());
        // The selected tab's text turns white; the control grid stays hidden until the control tab
        // is picked again.
        assertEquals(main.getResources().getColor(R.color.colorwhite), ((TextView) main.findViewById(R.id.set_profeddional)).getCurrentTextColor());
        TestUtil.click(main, R.id.set_control);
        assertTrue(main.findViewById(R.id.control_0).isShown());

        assertEquals(R.mipmap.bluetooth_of, icon(main));
        TestUtil.click(main, R.id.set_seting);
        assertTrue(PadPage.shown(Connection_Dialog.class).isShowing());
        PadPage.shown(Connection_Dialog.class).dismiss();

        PadSteps.connectFromScreen(main);//设备按钮 → 连接页 → 连上
        assertEquals(R.mipmap.bluetooth_on, icon(main));
        // Once connected, the same button starts SetParameterActivity instead of showing the
        // connect dialog.
        main.findViewById(R.id.set_seting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetParameterActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric's GATT shadow reports a disconnect from the address PadSteps connected to.
        // idle runs the queued callbacks before the icon is checked.
        shadowOf(PadSteps.gatt).notifyDisconnection(PadSteps.ADDRESS);
        TestUtil.idle();
        assertEquals(R.mipmap.bluetooth_of, icon(main));
    }

    @Test
    public void padColourPickerSendsAndStoresOnePadsColour() {
        MainActivity main = PadPage.open(true);
        SetParameterActivity params = PadSetSteps.params(main);
        TestUtil.tapRow((ListView) params.findViewById(R.id.set_param_lv), 8);//打击垫灯光
        TestUtil.click(params, R.id.param_color_diy);
        TestUtil.tapRow((ListView) params.findViewById(R.id.param_color_listv), 2);
        Set_color_Dialog dialog = PadPage.shown(Set_color_Dialog.class);
        ColorPickerView picker = dialog.findViewById(R.id.param_color_picker);
        float x = picker.getWidth() / 2f;
        // A touch 5 pixels from the top at the horizontal middle picks a colour. getColorAt(x)
        // gives the expected value for that column.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        int colour = picker.getColorAt(x);
        assertEquals("" + Color.green(colour), TestUtil.text(dialog, R.id.param_color_g));
        // Clears the recorded commands so only the ones sent by saving are checked.
        PadSteps.sent();
        TestUtil.click(dialog, R.id.param_color_save);
        // Each channel gets its own command, whose prefix depends on whether the value is at most
        // 127. For example, red 200 gives "16" + "02" + "C8" + "F7" = "1602C8F7", while red 100
        // gives "150264F7".
        PadPage.assertSent(String.format("%s02%02XF7", Color.red(colour) <= 127 ? "15" : "16", Color.red(colour)),
                String.format("%s02%02XF7", Color.green(colour) <= 127 ? "17" : "18", Color.green(colour)),
                String.format("%s02%02XF7", Color.blue(colour) <= 127 ? "19" : "1A", Color.blue(colour)));
        // The "setparam_9" preference holds the pad-light page as JSON. Entry 2 of its array is
        // the row tapped above, and lightColorType records that same choice.
        JSONObject stored = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_9"));
        assertEquals(colour, (int) stored.getJSONArray("array").getJSONObject(2).getInteger("color"));
        assertEquals(2, (int) stored.getInteger("lightColorType"));
        assertEquals(Color.blue(colour), (int) SettingFragment_Control.keysArr.getJSONObject(2).getInteger("blue"));
        assertFalse(dialog.isShowing());
    }
}
