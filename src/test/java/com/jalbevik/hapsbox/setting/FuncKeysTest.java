/*
 * Exercises the function-key editor dialog reached from the Setting tab. It assigns functions to
 * the nine keys and to the TAB layer, and saves, renames, deletes and applies named layouts.
 * openEditor runs before each test, so every test starts on a fresh page with the editor showing.
 * Results are checked both as commands the pad received and as the customKeys data Set_DateUtils
 * returns.
 */
package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting tab → function-key button → the nine-key editor, its function list, the saved layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncKeysTest {

    /**
     * Both fields are set again before every test by openEditor.
     */
    MainActivity main;
    Set_greadpan_funcDialog editor;

    @Before
    public void openEditor() {
        main = PadPage.open(true);
        TestUtil.click(main, R.id.control_greadpan_setkey2);
        editor = PadPage.shown(Set_greadpan_funcDialog.class);
    }

    GridView grid(int id) {
        return editor.findViewById(id);
    }

    //点键盘格 cell, 在功能表里选第 pick 个
    void assign(int gridId, int cell, String current, int pick) {
        // current is compared with the ids extra the function picker is started with, so every
        // assignment also checks the key's previous function.
        TestUtil.tapRow(grid(gridId), cell);
        Set_greadpan_funcselectActivity functions = TestUtil.next(main, Set_greadpan_funcselectActivity.class);
        assertEquals(current, functions.getIntent().getStringExtra("ids"));
        TestUtil.tapRow((GridView) functions.findViewById(R.id.func_select_grid), pick);
    }

    /**
     * Layout i as stored in customKeys, read fresh each call.
     */
    JSONObject mode(int i) {
        return Set_DateUtils.get_customKeys().getJSONObject(i);
    }

    @Test
    public void nineKeysAndTheTabLayer() {
        assertEquals(9, grid(R.id.func_grid).getCount());
        // The TAB layer grid is shown from the start, so the default layout already has a TAB key.
        assertEquals(View.VISIBLE, grid(R.id.func_grid_s).getVisibility());
        assign(R.id.func_grid, 0, "13", 2);//key 5: Modula -> Voice+ (3)
        PadPage.assertSent("210503F7");
        assertEquals("3", mode(0).getJSONObject("keysScheme_1").getJSONObject("5").getString("keyType"));

        assign(R.id.func_grid_s, 0, "27", 14);//TAB layer, key 5: BS Sta/Pau -> Tempo+ (17)
        PadPage.assertSent("210E11F7");
        assertEquals("17", mode(0).getJSONObject("keysScheme_2").getJSONObject("5").getString("keyType"));

        assign(R.id.func_grid, 1, "3", 1);//a second TAB is refused
        // The refusal is seen only as a toast; no command is checked for it.
        assertEquals(main.getString(R.string.select_TAB), ShadowToast.getTextOfLatestToast());

        assign(R.id.func_grid, 7, "1", 0);//key 4: TAB -> None, the layer goes
        PadPage.assertSent("210400F7");
        assertEquals(View.INVISIBLE, grid(R.id.func_grid_s).getVisibility());
        // Clearing the TAB key empties keysScheme_2 and drops TABKey, and the layer grid is hidden
        // again.
        assertEquals(0, mode(0).getJSONObject("keysScheme_2").size());
        assertFalse(mode(0).containsKey("TABKey"));
    }

    @Test
    public void savedLayoutsAreRenamedDeletedAndSentToThePad() {
        assign(R.id.func_grid, 0, "13", 2);
        TestUtil.click(editor, R.id.func_save);
        Set_fundome_Dialog name = PadPage.shown(Set_fundome_Dialog.class);
        // With one layout existing, the proposed name is the custom prefix plus "2".
        assertEquals(main.getString(R.string.func_mode_diyn) + "2", TestUtil.text(name, R.id.fundome_edit));
        TestUtil.click(name, R.id.fundome_comple);
        assertEquals(2, Set_DateUtils.get_customKeys().size());
        assertEquals("3", mode(1).getJSONObject("keysScheme_1").getJSONObject("5").getString("keyType"));
        // The saved copy takes the current keys, including the TAB key.
        assertTrue(mode(1).containsKey("TABKey"));

        editor.findViewById(R.id.func_mode).performClick();
        Set_greadpan_funcmodeActivity modes = TestUtil.next(main, Set_greadpan_funcmodeActivity.class);
        ListView list = modes.findViewById(R.id.mode_listv);
        assertEquals(2, list.getCount());
        // The edit image on row 1 opens the rename dialog for that layout.
        TestUtil.click(list.getAdapter().getView(1, null, list), R.id.mode_list_item_img);
        Set_greadpan_funcmode_Dialog rename = PadPage.shown(Set_greadpan_funcmode_Dialog.class);
        ((EditText) rename.findViewById(R.id.fundome_up_edit)).setText("Live");
        TestUtil.click(rename, R.id.fundome_up_comple);
        assertEquals("Live", mode(1).getString("mName"));

        TestUtil.tapRow(list, 1);
        // Drained after choosing the row, so the checks below see only what applying the layout
        // sent.
        PadSteps.sent();
        TestUtil.click(modes, R.id.mode_comple);
        // Applying streams the layout, so the test waits for its final command before checking.
        PadSteps.waitFor(PadSteps.P + "21110CF7");//the TAB layer's last key (8 + 9) reached the pad
        // Only containment is checked: three of the layout's commands must be among those
        // received.
        PadPage.assertSent("210503F7", "210401F7", "210917F7");
        assertEquals(1, Set_greadpan_funcDialog.mode_index);

        //删掉前面那个方案, 编辑器仍在 "Live" 上
        editor.findViewById(R.id.func_mode).performClick();
        modes = TestUtil.next(main, Set_greadpan_funcmodeActivity.class);
        list = modes.findViewById(R.id.mode_listv);
        TestUtil.click(list.getAdapter().getView(0, null, list), R.id.mode_list_item_delete);
        assertEquals(1, Set_DateUtils.get_customKeys().size());
        // Deleting row 0 shifts Live to index 0, and the editor goes on editing it: key 5's
        // current function is "3".
        assertEquals("Live", mode(0).getString("mName"));
        modes.findViewById(R.id.mode_back).performClick();
        assign(R.id.func_grid, 0, "3", 3);//key 5: Voice+ -> Voice-
        PadPage.assertSent("210504F7");
        assertEquals("4", mode(0).getJSONObject("keysScheme_1").getJSONObject("5").getString("keyType"));

        //再存一个, 选中它, 删掉前面那个, 应用: 用的是选中的那个
        editor.findViewById(R.id.func_save).performClick();
        PadPage.shown(Set_fundome_Dialog.class).findViewById(R.id.fundome_comple).performClick();
        editor.findViewById(R.id.func_mode).performClick();
        modes = TestUtil.next(main, Set_greadpan_funcmodeActivity.class);
        list = modes.findViewById(R.id.mode_listv);
        TestUtil.tapRow(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.mode_list_item_delete).performClick();
        TestUtil.click(modes, R.id.mode_comple);
        PadSteps.waitFor(PadSteps.P + "21110CF7");
        assertEquals(0, Set_greadpan_funcDialog.mode_index);
        // Worked through: the list was [Live, custom 2]; row 1 is chosen, Live is deleted, so the
        // chosen one is now index 0 and mode_index is 0.
        assertEquals(main.getString(R.string.func_mode_diyn) + "2", mode(0).getString("mName"));
    }
}
