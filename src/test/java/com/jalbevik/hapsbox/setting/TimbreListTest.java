package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
        main = PanelSteps.openSetting();
        top = PanelSteps.openTop(main);
        top.findViewById(R.id.set_key_audio_text).performClick();
        list = PanelSteps.follow(main, Set_greadpan_keyaudioActivity.class);
        PanelSteps.sent();
    }

    ListView rows() {
        return list.findViewById(R.id.audio_listv);
    }

    void clickInRow(int row, int id) {
        rows().getAdapter().getView(row, null, rows()).findViewById(id).performClick();
        TestUtil.idle();
    }

    //音色库第 cat 类第 row 个
    Map<String, Object> voice(int cat, int row) {
        return ((List<Map<String, Object>>) Set_DateUtils.setdata_listdata(main).get(cat).get("list")).get(row);
    }

    String label() {
        return ((TextView) top.findViewById(R.id.set_key_audio_text)).getText().toString();
    }

    @Test
    public void selectingATimbreSendsAndAppliesIt() {
        assertEquals(3, rows().getCount());
        PanelSteps.tap(rows(), 2);
        PanelSteps.assertSent("290000F7", "000E00F7", "0F0E00F7");//every pad plays voice 14
        assertEquals(2, (int) Set_DateUtils.get_periInfo().getInteger("timbreIndex"));
        assertEquals("Standard Kit", label());
        assertTrue(list.isFinishing());
    }

    @Test
    public void addingAVoiceFromTheLibraryStoresItInTheNextSlot() {
        list.findViewById(R.id.audio_add).performClick();
        Set_greadpan_keytoneActivity library = PanelSteps.follow(list, Set_greadpan_keytoneActivity.class);
        PanelSteps.tap((ListView) library.findViewById(R.id.tone_listv1), 1);
        PanelSteps.tap((ListView) library.findViewById(R.id.tone_listv2), 0);
        int code = Integer.parseInt("" + voice(1, 0).get("code"));
        PanelSteps.assertSent(String.format("2D%02X%02XF7", code % 128, code / 128));//slot 3
        JSONArray timbres = Set_DateUtils.get_timbreArray();
        assertEquals(4, timbres.size());
        assertEquals("" + code, timbres.getJSONObject(3).getString("mid"));
        assertEquals(4, Set_DateUtils.get_periInfo().getJSONArray("timbreArray").size());
        assertEquals(4, rows().getCount());
        assertTrue(library.isFinishing());
    }

    @Test
    public void replacingALibraryTimbreSendsTheNewVoiceToItsSlot() {
        clickInRow(1, R.id.audio_item_shift);
        Set_greadpan_keytoneActivity library = PanelSteps.follow(list, Set_greadpan_keytoneActivity.class);
        PanelSteps.tap((ListView) library.findViewById(R.id.tone_listv1), 0);
        PanelSteps.tap((ListView) library.findViewById(R.id.tone_listv2), 2);
        int code = Integer.parseInt("" + voice(0, 2).get("code"));
        PanelSteps.assertSent(String.format("2B%02X%02XF7", code % 128, code / 128));//slot 1
        assertEquals("" + code, Set_DateUtils.get_timbreArray().getJSONObject(1).getString("mid"));
        assertEquals(3, rows().getCount());
    }

    //收起面板再打开: 面板重新应用它的音色
    void reopenPanel() {
        main.findViewById(R.id.control_drum_left).performClick();
        TestUtil.idle();
        main.findViewById(R.id.control_greadpan_setkey1).performClick();
        TestUtil.idle();
    }

    void reopenList() {
        list.finish();
        top.findViewById(R.id.set_key_audio_text).performClick();
        list = PanelSteps.follow(main, Set_greadpan_keyaudioActivity.class);
    }

    @Test
    public void deletingAboveTheSelectionAndRenamingKeepThePanelsTimbre() {
        PanelSteps.tap(rows(), 2);//Standard Kit
        reopenList();
        clickInRow(1, R.id.audio_item_delete);
        PanelSteps.assertSent("1F0101F7");
        assertEquals(2, rows().getCount());
        assertEquals(1, (int) Set_DateUtils.get_periInfo().getInteger("timbreIndex"));
        reopenPanel();
        PanelSteps.assertSent("290000F7", "000E00F7");
        assertEquals("Standard Kit", label());

        //一个自定义音色: 另存为, 再在列表里改名
        top.findViewById(R.id.set_key_top_saves).performClick();
        PanelSteps.shown(Set_savekeyitem_Dialog.class).findViewById(R.id.keyitem_comple).performClick();
        TestUtil.idle();
        reopenList();
        clickInRow(2, R.id.audio_item_shift);
        Set_savekeyitem_Dialog_s rename = PanelSteps.shown(Set_savekeyitem_Dialog_s.class);
        ((EditText) rename.findViewById(R.id.keyitem_edit)).setText("Band");
        rename.findViewById(R.id.keyitem_comple).performClick();
        TestUtil.idle();
        assertEquals("Band", Set_DateUtils.get_timbreArray().getJSONObject(2).getString("mName"));
        assertEquals("Band", label());
        reopenPanel();
        assertEquals("Band", label());
    }
}
