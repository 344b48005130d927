/*
 * Robolectric tests for the parameter screen, opened from the setting tab with a pad connected.
 * Each test switches pages with page(), presses controls with click(), and compares the command
 * lists those helpers return against lists built by cmds() or series(). Saved values are read from
 * shared preferences and from the static JSON held by SettingFragment_Control. reopen() then
 * checks that each value is shown again and that its command is sent again.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.midi.PadSteps.P;
import static com.jalbevik.hapsbox.midi.PadSteps.sent;
import static com.jalbevik.hapsbox.setting.PadSetSteps.chosen;
import static com.jalbevik.hapsbox.setting.PadSetSteps.click;
import static com.jalbevik.hapsbox.setting.PadSetSteps.page;
import static com.jalbevik.hapsbox.setting.PadSetSteps.params;
import static com.jalbevik.hapsbox.setting.PadSetSteps.reopen;
import static com.jalbevik.hapsbox.setting.PadSetSteps.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device parameter screen (Setting tab, parameter button, pad connected): each page sends
 * its command, keeps its value and shows it again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamPagesTest {

    /**
     * Shared by every test and rebuilt before each one; opened keeps whatever the screen sent
     * while it was being opened, so tests can assert on it without reading sent() again.
     */
    MainActivity main;
    SetParameterActivity screen;
    List<String> opened;

    /**
     * Opens the pad page with the pad connected and then the parameter screen. The last test
     * instead calls PadPage.open(false) to start a fresh, unconnected session.
     */
    @Before
    public void openScreen() {
        main = PadPage.open(true);
        screen = params(main);
        opened = sent();
    }

    /**
     * Wraps each hex body as one full command: for example "230600" becomes P + "230600" + "F7".
     */
    static List<String> cmds(String... hex) {
        List<String> list = new ArrayList<>();
        for (String h : hex) {
            list.add(P + h + "F7");
        }
        return list;
    }

    //指令 command + 两位序号 0..n-1 + 值
    static List<String> series(String command, int... values) {
        // The row number and the value are each written as two uppercase hex digits. For example,
        // series("1B", 66, 65) gives P+"1B0042F7" and P+"1B0141F7".
        List<String> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            list.add(String.format("%s%s%02X%02XF7", P, command, i, values[i]));
        }
        return list;
    }

    @Test
    public void inputAndOutputCounters() {
        // Opening the screen sends exactly one command, and the first page shows its saved
        // counter.
        assertEquals(cmds("230610"), opened);
        assertEquals(cmds("230600"), click(screen, R.id.param_input_lin));
        assertEquals(cmds("230601"), click(screen, R.id.param_input_lin_add));
        // The label shows the sent value plus one: 0x01 is shown as "2".
        assertEquals("2", text(screen, R.id.param_input_lin_text));
        // Moving to page 1 sends that page's current output value.
        assertEquals(cmds("230700"), page(screen, 1));
        click(screen, R.id.param_output_add);
        assertEquals(cmds("230702"), click(screen, R.id.param_output_add));
        // Two output clicks take the value from 00 to 02, and 2 is saved as "num" under the key
        // "setparam_1".
        assertEquals(2, JSONObject.parseObject(sp("setparam_1")).getIntValue("num"));

        screen = reopen(main, screen);
        assertTrue(chosen(screen, R.id.param_input_lin_img));
        assertEquals("2", text(screen, R.id.param_input_lin_text));
        // After reopening, the stored 2 is sent as 02 and shown as "3", following the same
        // plus-one rule as the input counter.
        assertEquals(cmds("230702"), page(screen, 1));
        assertEquals("3", text(screen, R.id.param_output_text));

        // 计数加到 16 再打开: 仍是计数 16 (发 15), 不当成固定模式
        page(screen, 0);
        // Fourteen clicks, for i from 2 to 15, raise the shown counter from 2 to 16.
        for (int i = 2; i < 16; i++) {
            click(screen, R.id.param_input_lin_add);
        }
        screen = reopen(main, screen);
        assertTrue(chosen(screen, R.id.param_input_lin_img));
        assertEquals("16", text(screen, R.id.param_input_lin_text));
    }

    /**
     * Passing null as the convertView makes the adapter build a new row view. The text is
     * therefore read from the adapter's current data, not from a row that is already on screen.
     */
    TextView toneRow(int row, int id) {
        ListView list = screen.findViewById(R.id.tones_listv);
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void padTuning() {
        page(screen, 2);
        toneRow(0, R.id.param_tones_item_add).performClick();
        assertEquals(cmds("1B0041"), sent());
        // Pressing the page-wide add button sends all 16 rows in order. Row 0 is at 66 (0x42)
        // after its own add, and the other rows stay at 65 (0x41).
        List<String> all = series("1B", 66, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65);
        assertEquals(all, click(screen, R.id.param_tones_add));

        screen = reopen(main, screen);
        page(screen, 2);
        // Row labels are numbered from "01", and the shown value is the sent value minus 64: 66 is
        // shown as "2" and 65 as "1".
        assertEquals("01", toneRow(0, R.id.param_tones_item_id).getText().toString());
        assertEquals("2", toneRow(0, R.id.param_tones_item_text).getText().toString());
        assertEquals("16", toneRow(15, R.id.param_tones_item_id).getText().toString());
        assertEquals("1", toneRow(15, R.id.param_tones_item_text).getText().toString());
    }

    /**
     * Checks whether the switch image currently shows the switch_on resource.
     */
    boolean on(int switchImg) {
        return TestUtil.image(screen.findViewById(switchImg)) == R.mipmap.switch_on;
    }

    @Test
    public void effects() {
        page(screen, 3);
        // On first opening, reverb is on with the room option chosen, while chorus and 3D are off.
        assertTrue(on(R.id.param_effect_rever_img) && chosen(screen, R.id.param_effect_room_img));
        assertFalse(on(R.id.param_effect_chorusl_img) || on(R.id.param_effect_3d_img));
        // Switching reverb off sends six zero values.
        assertEquals(series("24", 0, 0, 0, 0, 0, 0), click(screen, R.id.param_effect_rever));
        // 开关再打开: 选回房间, 发房间的参数
        assertEquals(series("24", 0, 60, 2, 90, 3, 0), click(screen, R.id.param_effect_rever));
        assertTrue(chosen(screen, R.id.param_effect_room_img));
        assertEquals(series("25", 0, 86, 0, 25, 63, 2, 12), click(screen, R.id.param_effect_chorusl));
        assertEquals(series("26", 127, 100, 32), click(screen, R.id.param_effect_3d));
        // With all three effects switched on, the stored effectsTypes array holds three 1s.
        assertEquals("[1,1,1]", SettingFragment_Control.periInfo.getJSONArray("effectsTypes").toJSONString());
        // 大厅, 房间, 再大厅: 大厅选中, 与发出的一致
        click(screen, R.id.param_effect_hall);
        click(screen, R.id.param_effect_room);
        // Choosing hall, then room, then hall again leaves hall chosen, and the command sent
        // matches hall.
        assertEquals(series("24", 3, 50, 2, 69, 3, 0), click(screen, R.id.param_effect_hall));
        assertTrue(chosen(screen, R.id.param_effect_hall_img));
        // 再点选中的大厅: 取消, 发 "无", 下次打开也不选
        assertEquals(series("24", 0, 0, 0, 0, 0, 0), click(screen, R.id.param_effect_hall));
        assertFalse(chosen(screen, R.id.param_effect_hall_img));

        screen = reopen(main, screen);
        page(screen, 3);
        assertFalse(chosen(screen, R.id.param_effect_hall_img));
        assertTrue(on(R.id.param_effect_chorusl_img) && chosen(screen, R.id.param_effect_chorus_img));
        assertTrue(on(R.id.param_effect_3d_img));
    }

    //一选一的页: 行, 选项, 它的圆点, 选它发出的指令
    @Test
    public void autoOffEqCurveLampAndEnergy() {
        // 重曲线发连接时同样的表 (forceType 非 0: 0..127)
        StringBuilder ramp = new StringBuilder("8080F035584C0300");
        // Builds the 128 bytes 00 through 7F, in order, after a fixed prefix.
        for (int v = 0; v < 128; v++) {
            ramp.append(String.format("%02X", v));
        }
        // Each row lists the page index, the option to press, that option's indicator image, and
        // the commands that pressing it should send. Pages 7 and 8 are left out here and are
        // covered by padCodes and padColours.
        Object[][] pages = {
                {4, R.id.param_off_2, R.id.param_off_2_img, cmds("23050C")},
                {5, R.id.param_eq_popular, R.id.param_eq_popular_img, series("27", 127, 87, 118, 106, 112, 105, 90, 95, 64, 103)},
                {6, R.id.param_curve_strong, R.id.param_curve_strong_img, Arrays.asList(ramp + "F7")},
                {9, R.id.param_lamp_sunny, R.id.param_lamp_sunny_img, cmds("230402")},
                {10, R.id.param_energ_2, R.id.param_energ_2img, cmds("230202")},
        };
        // The page list holds 11 entries, so indexes 0 to 10 are valid.
        assertEquals(11, ((ListView) screen.findViewById(R.id.set_param_lv)).getCount());
        for (Object[] p : pages) {
            page(screen, (int) p[0]);
            assertEquals(p[3], click(screen, (int) p[1]));
        }
        // The chosen auto-off option is saved as index 2 under "setparam_5", and the EQ choice
        // sets EQType to 1 in periInfo.
        assertEquals(2, JSONObject.parseObject(sp("setparam_5")).getIntValue("index"));
        assertEquals(1, SettingFragment_Control.periInfo.getIntValue("EQType"));

        screen = reopen(main, screen);
        // After reopening, moving to each page must send the same commands its choice sent before,
        // and must show that choice's indicator again.
        for (Object[] p : pages) {
            assertEquals(p[3], page(screen, (int) p[0]));
            assertTrue(chosen(screen, (int) p[2]));
        }
    }

    /**
     * Builds a fresh row of the custom code list, in the same way as toneRow.
     */
    View codeRow(int row, int id) {
        ListView list = screen.findViewById(R.id.param_code_custom_listv);
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void padCodes() {
        // Page 7 in its standard mode sends a single command when it is opened.
        assertEquals(cmds("141000"), page(screen, 7));
        List<String> custom = click(screen, R.id.param_code_custom);
        // new int[16] is all zeros, so switching to custom sends 16 commands, one per row, each
        // with value 00.
        assertEquals(series("14", new int[16]), custom);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.param_code_custom_listv).getVisibility());
        codeRow(3, R.id.param_code_item_add).performClick();
        codeRow(3, R.id.param_code_item_add).performClick();
        // Each add on row 3 sends only that row, raising it by one each time: 01, then 02.
        assertEquals(cmds("140301", "140302"), sent());

        screen = reopen(main, screen);
        // Reopening page 7 in custom mode sends all 16 rows again, with row 3 at 2.
        assertEquals(series("14", 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), page(screen, 7));
        assertTrue(chosen(screen, R.id.param_code_custom_img));
        assertEquals("2", ((TextView) codeRow(3, R.id.param_code_item_text)).getText().toString());
        assertEquals(cmds("141000"), click(screen, R.id.param_code_stan));
    }

    @Test
    public void customPadNotesAndTuningGoOutAgainAtTheNextConnect() {
        page(screen, 7);
        click(screen, R.id.param_code_custom);
        codeRow(0, R.id.param_code_item_add).performClick();
        page(screen, 2);
        toneRow(0, R.id.param_tones_item_add).performClick();
        assertEquals(cmds("1B0041"), sent());

        // Starts a new, unconnected session, connects from the screen, and waits for the given
        // command. The commands sent after that are then checked for the custom code and the
        // tuning that were set earlier.
        main = PadPage.open(false);
        PadSteps.connectFromScreen(main);
        PadSteps.waitFor("8080F035584C04030000F7");
        List<String> push = sent();
        assertTrue(push.contains(P + "140001F7") && push.contains(P + "1B0041F7"));
    }

    //在取色条 x 处松手, 保存; 返回取到的 R G B
    int[] pickColour(float x) {
        // Works with the colour dialog that is currently shown. Lifting a finger at a fraction x
        // of the bar's width picks a colour, and the R, G and B text fields are read before
        // pressing save.
        Set_color_Dialog dialog = PadPage.shown(Set_color_Dialog.class);
        View bar = dialog.findViewById(R.id.param_color_picker);
        // The arguments are down time, event time, action, x, y and meta state. Only an ACTION_UP
        // is sent, with y set to 1.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * bar.getWidth(), 1, 0));
        int[] rgb = new int[3];
        int[] ids = {R.id.param_color_r, R.id.param_color_g, R.id.param_color_b};
        for (int i = 0; i < 3; i++) {
            rgb[i] = Integer.parseInt(text(dialog, ids[i]));
        }
        dialog.findViewById(R.id.param_color_save).performClick();
        return rgb;
    }

    //第 pad 个垫的 R G B 三条指令
    static List<String> colour(int pad, int[] rgb) {
        // Each channel chooses between two command codes depending on whether its value is above
        // 127. For example, pad 3 with {200,10,255} gives 16 03 C8, 17 03 0A and 1A 03 FF.
        return Arrays.asList(
                String.format("%s%s%02X%02XF7", P, rgb[0] > 127 ? "16" : "15", pad, rgb[0]),
                String.format("%s%s%02X%02XF7", P, rgb[1] > 127 ? "18" : "17", pad, rgb[1]),
                String.format("%s%s%02X%02XF7", P, rgb[2] > 127 ? "1A" : "19", pad, rgb[2]));
    }

    @Test
    public void padColours() {
        page(screen, 8);
        assertTrue(chosen(screen, R.id.param_color_high_img));
        click(screen, R.id.param_color_matic_img);
        click(screen, R.id.param_color_matic_lin);
        int[] single = pickColour(0.4f);
        List<String> all = new ArrayList<>();
        // In the single-colour mode, one pick sends 48 commands: pads 0 to 15 in order, each with
        // R, G and B.
        for (int pad = 0; pad < 16; pad++) {
            all.addAll(colour(pad, single));
        }
        assertEquals(all, sent());
        // The green label uses a full-width colon and the picked green value.
        assertEquals("G：" + single[1], text(screen, R.id.param_color_matic_g));

        click(screen, R.id.param_color_diy);
        // In DIY mode, tapping row 3 and picking a colour sends only pad 3's three commands.
        TestUtil.tapRow((ListView) screen.findViewById(R.id.param_color_listv), 3);
        int[] pad3 = pickColour(0.7f);
        assertEquals(colour(3, pad3), sent());
        // The picked blue value is stored in keysArr at index 3.
        assertEquals(pad3[2], SettingFragment_Control.keysArr.getJSONObject(3).getIntValue("blue"));

        screen = reopen(main, screen);
        page(screen, 8);
        assertTrue(chosen(screen, R.id.param_color_diy_img));
        ListView rows = screen.findViewById(R.id.param_color_listv);
        TextView b = rows.getAdapter().getView(3, null, rows).findViewById(R.id.param_color_item_b);
        // After reopening, DIY is still chosen, row 3's blue label ends with the saved value, and
        // switching back to the single-colour mode shows its earlier green value.
        assertTrue(b.getText().toString().endsWith("" + pad3[2]));
        click(screen, R.id.param_color_matic_img);
        assertEquals("G：" + single[1], text(screen, R.id.param_color_matic_g));
    }
}
