/*
 * Exercises the connected pad's top panel dialog. It covers stepping the timbre, simple mode with
 * key signature, transpose and octave, the speed and portamento dialogs, save-as to a custom
 * timbre and its six-timbre limit, saving into the current custom timbre, and initialising the
 * pads. Tests call PadSteps.sent before an action to drop earlier commands, then read what that
 * action sent. State is checked through Set_DateUtils and SettingFragment_Control.keysArr.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.midi.PadSteps.P;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.view.SetSpeed_Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopPanelTest {

    MainActivity main;
    Set_greadpan_keyTopDialog top;

    @Before
    public void openTopPanel() {
        main = PadPage.open(true);
        top = PadPage.openTop(main);
    }

    String text(int id) {
        return TestUtil.text(top, id);
    }

    void click(int id) {
        TestUtil.click(top, id);
    }

    @Test
    public void panelAppliesTheTimbreAndStepsIt() {
        // These are the commands sent while the panel opened in setup.
        List<String> sent = PadSteps.sent();
        assertTrue(sent.contains(P + "290000F7"));
        assertTrue(sent.contains(P + "000000F7"));//pad 0 plays voice 0
        assertEquals("Grand Piano", text(R.id.set_key_audio_text));
        assertEquals("120", text(R.id.set_key_speed_text));

        // Stepping the timbre up moves timbreIndex from 0 to 1 and sends the new voice to every
        // pad.
        click(R.id.set_key_audio_add);
        sent = PadSteps.sent();
        assertTrue(sent.contains(P + "290000F7"));
        assertTrue(sent.contains(P + "0F0B00F7"));//pad 15 plays voice 11
        assertEquals("String Ensemble", text(R.id.set_key_audio_text));
        assertEquals(1, (int) Set_DateUtils.get_periInfo().getInteger("timbreIndex"));
    }

    @Test
    public void simpleModeKeySignatureTransposeAndOctave() {
        PadSteps.sent();
        click(R.id.set_key_top_jane);
        assertTrue(Set_DateUtils.get_periInfo().getBoolean("isSimple"));
        assertEquals(View.VISIBLE, top.findViewById(R.id.set_key_adjus).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.set_key_trans).getVisibility());
        assertEquals("1=C", text(R.id.set_key_adjus_text));

        // The last byte is 12 plus the semitone shift: C# gives 13 (0D), G gives 19 (hex 13), and
        // initialising returns it to 12 (0C).
        click(R.id.set_key_adjus_add);
        assertEquals("1=C#", text(R.id.set_key_adjus_text));
        PadPage.assertSent("46000DF7");//pad 0 up a semitone

        click(R.id.set_key_adjus_text);
        Set_greadpan_keyadjusActivity keys = TestUtil.next(main, Set_greadpan_keyadjusActivity.class);
        TestUtil.tapRow((ListView) keys.findViewById(R.id.adjus_listv), 7);//G
        assertEquals("1=G", text(R.id.set_key_adjus_text));
        PadPage.assertSent("460013F7");//pad 0 up seven semitones

        click(R.id.set_key_top_jane);
        assertEquals(View.VISIBLE, top.findViewById(R.id.set_key_trans).getVisibility());
        click(R.id.set_key_trans_jian);
        // One step of transpose down from G: 19 minus 1 is 18, hex 12.
        PadPage.assertSent("460012F7");
        click(R.id.set_key_octave_add);
        PadPage.assertSent("11000AF7");//pad 0 one octave up, sent +9
    }

    @Test
    public void speedAndPortamentoAreSentToEveryPadAndStored() {
        PadSteps.sent();
        click(R.id.set_key_speed_text);
        SetSpeed_Dialog speed = PadPage.shown(SetSpeed_Dialog.class);
        ((EditText) speed.findViewById(R.id.setspeed_dialog_num)).setText("200");
        TestUtil.idle();
        List<String> sent = PadSteps.sent();
        // Setting the text is enough to send, with no confirm button; idle runs queued main-looper
        // work before the record is read.
        assertTrue(sent.contains(P + "484801F7") && sent.contains(P + "574801F7"));//200 = 1*128+72 to pads 0..15
        assertEquals("200", text(R.id.set_key_speed_text));
        assertEquals(200, (int) Set_DateUtils.get_periInfo().getInteger("speed"));
        speed.dismiss();
        click(R.id.set_key_speed_add);
        // One step of speed up gives 201 = 1*128 + 73, so the low byte becomes 49 and the high
        // byte stays 01.
        assertTrue(PadSteps.sent().contains(P + "484901F7"));

        click(R.id.set_key_portamento_text);
        SetSpeed_Dialog port = PadPage.shown(SetSpeed_Dialog.class);
        ((EditText) port.findViewById(R.id.setspeed_dialog_num)).setText("40");
        TestUtil.idle();
        sent = PadSteps.sent();
        // 40 is hex 28, sent to pad 0 and pad 15 under the 12 prefix. One step down then gives 39,
        // hex 27.
        assertTrue(sent.contains(P + "120028F7") && sent.contains(P + "120F28F7"));
        assertEquals("40", text(R.id.set_key_portamento_text));
        assertEquals(40, (int) Set_DateUtils.get_periInfo().getInteger("tenuto"));
        port.dismiss();
        click(R.id.set_key_portamento_jian);
        assertTrue(PadSteps.sent().contains(P + "120027F7"));
    }

    //另存为: 自定义音色 -1, 选中并发给鼓垫; 六个满了不再存
    @Test
    public void saveAsMakesACustomTimbreUpToSix() {
        click(R.id.set_key_top_saves);
        Set_savekeyitem_Dialog save = PadPage.shown(Set_savekeyitem_Dialog.class);
        ((EditText) save.findViewById(R.id.keyitem_edit)).setText("My set");
        PadSteps.sent();
        save.findViewById(R.id.keyitem_comple).performClick();
        // The custom slot comes after the voice library. If the full list held 18 entries, slot
        // would be 16 and the command "2D1000F7".
        int slot = Set_DateUtils.setdata_listdata_allsize(main).size() - 2;//-1 后接在音色库之后
        PadPage.assertSent("290100F7", String.format("2D%02X%02XF7", slot % 128, slot / 128), "290100F7");
        JSONObject mine = Set_DateUtils.get_timbreArray().getJSONObject(3);
        assertEquals("My set", mine.getString("mName"));
        assertEquals("-1", mine.getString("mid"));
        assertEquals(3, (int) Set_DateUtils.get_periInfo().getInteger("timbreIndex"));
        assertEquals("120", Set_DateUtils.get_customTimbreSets().getJSONObject("-1").getString("speed"));
        assertEquals("My set", text(R.id.set_key_audio_text));
        assertEquals(View.VISIBLE, top.findViewById(R.id.set_key_top_save).getVisibility());

        JSONArray timbres = Set_DateUtils.get_timbreArray();
        // Adds five copies with mid -2 to -6, making six custom timbres, so the next save-as is
        // refused with the diy6 toast.
        for (int i = 2; i <= 6; i++) {
            timbres.add(JSONObject.parseObject(mine.toJSONString().replace("\"-1\"", "\"-" + i + "\"")));
        }
        // Writes the grown list back through Set_DateUtils so the panel sees six custom entries.
        Set_DateUtils.save_timbreArray(timbres);
        click(R.id.set_key_top_saves);
        assertEquals(main.getString(R.string.save_keyitem_diy6), ShadowToast.getTextOfLatestToast());
    }

    //保存: 改过的速度存进当前自定义音色; 初始化: 系统音色下各垫回到默认
    @Test
    public void saveKeepsTheCustomTimbreAndInitialiseResetsThePads() {
        click(R.id.set_key_top_saves);
        TestUtil.click(PadPage.shown(Set_savekeyitem_Dialog.class), R.id.keyitem_comple);
        // Speed goes from 120 to 121. 121 is hex 79, below 128, so the high byte is 00.
        click(R.id.set_key_speed_add);
        PadSteps.sent();
        click(R.id.set_key_top_save);
        PadPage.assertSent("290100F7", "487900F7");//121 again to every pad
        assertEquals("121", Set_DateUtils.get_customTimbreSets().getJSONObject("-1").getString("speed"));
        assertEquals("121", Set_DateUtils.get_timbreArray().getJSONObject(3).getString("speed"));
        assertEquals(main.getString(R.string.control_save1_s), ShadowToast.getTextOfLatestToast());

        // Stepping down from the custom timbre at index 3 lands on the system timbre "Standard
        // Kit", which shows the initialise button.
        click(R.id.set_key_audio_jian);
        assertEquals("Standard Kit", text(R.id.set_key_audio_text));
        assertEquals(View.VISIBLE, top.findViewById(R.id.set_key_top_initia).getVisibility());
        click(R.id.set_key_trans_add);
        PadPage.assertSent("46000DF7");
        click(R.id.set_key_top_initia);
        // Initialising resets the pitch byte to 0C on every pad, undoing the one-semitone
        // transpose, and stores modulation 0.
        PadPage.assertSent("46000CF7", "460F0CF7");
        assertEquals(0, (int) SettingFragment_Control.keysArr.getJSONObject(0).getInteger("modulation"));
    }
}
