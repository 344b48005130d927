/*
 * Tests the My tab's parameter library against data saved on the server in setsAndACategory: a
 * category Live, the user's Rock kit without a category and Jazz kit in Live, and Their funk, a
 * copy of another user's set with that user as author. Each test opens the library from
 * MainActivity's My tab, waits for lists to fill, and checks both the screen and, through as(),
 * the sets and categories the server holds after each action.
 */
package com.jalbevik.hapsbox.my;

import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.my.MySteps.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: the parameter library of the My tab: my and downloaded sets, categories and search, a
 * set used on the pad, the row menu (share, move, rename, delete) and the categories editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamLibraryTest {

    JSONObject me, other;
    /**
     * pcId of the Live category, used to check moves and shares.
     */
    String live;
    MainActivity main;

    @Before
    public void setsAndACategory() {
        // other is created without logging in, so me stays the logged-in user.
        other = TestUtil.newUser();
        me = TestUtil.loginNewUser();
        live = as(me, "parameter/addNewParamsCate", "name", "Live", "pcImg", "").getString("pcId");
        MySteps.paramSet(me, "Rock kit", "");
        MySteps.paramSet(me, "Jazz kit", live);
        String theirs = MySteps.paramSet(other, "Funk kit", "");
        // Their funk copies Funk kit's json with other as author, which puts it in me's downloaded
        // list.
        as(me, "parameter/addNewParams", "name", "Their funk", "authorId", other.getString("tId"), "json",
                as(other, "parameter/getParamsDetail", "tId", theirs).getJSONObject("json"));
    }

    //打开参数库, 等列表有 rows 行
    MyParamActivity library(int link, int rows) {
        // link picks which list opens, my sets or downloaded sets; the wait holds until the list
        // has exactly rows rows.
        MyParamActivity screen = TestUtil.open(main, link, MyParamActivity.class);
        waitRows(screen, rows);
        return screen;
    }

    static ListView waitRows(MyParamActivity screen, int rows) {
        ListView list = screen.findViewById(R.id.param_listv);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    //等列表第一行是 name
    static void firstRow(ListView list, String name) {
        // The count is checked first so row 0 is read only once the list has rows.
        TestUtil.waitFor(() -> list.getAdapter().getCount() > 0 && name.equals(text(list, 0, R.id.my_params_name)));
    }

    @Test
    public void mineAndDownloadedByCategoryAndSearch() {
        main = MySteps.openMy();
        MyParamActivity mine = library(R.id.my_fragment_myparam, 1);
        ListView list = mine.findViewById(R.id.param_listv);
        assertEquals("My parameters", text(mine, R.id.param_title));
        // Only Rock kit shows at first: Jazz kit, being in Live, is left out of the default list.
        assertEquals("Rock kit", text(list, 0, R.id.my_params_name));
        assertEquals("1", text(mine, R.id.param_defa_num));
        GridView cates = mine.findViewById(R.id.param_grid);
        TestUtil.waitFor(() -> cates.getAdapter().getCount() == 1);
        // The category's count 1 is Jazz kit.
        assertEquals("1", text(cates, 0, R.id.param_grid_item_num));

        TestUtil.tapRow(cates, 0);
        firstRow(list, "Jazz kit");
        assertEquals("Live", text(mine, R.id.param_name));

        mine.findViewById(R.id.param_defa_text).performClick();
        firstRow(list, "Rock kit");
        EditText search = mine.findViewById(R.id.param_sousuo_edit);
        search.setText("jazz");
        // The lower-case query still finds Jazz kit, though it sits in Live and the default list
        // was showing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        firstRow(list, "Jazz kit");
        assertEquals(1, list.getAdapter().getCount());

        MyParamActivity downloaded = library(R.id.my_fragment_dwonparam, 1);
        ListView theirs = downloaded.findViewById(R.id.param_listv);
        assertEquals("Downloaded parameters", text(downloaded, R.id.param_title));
        assertEquals("Their funk", text(theirs, 0, R.id.my_params_name));
        // getView with no recycled view builds a fresh row, so the downloaded mark is checked on
        // the row as the adapter makes it.
        assertEquals(View.VISIBLE, theirs.getAdapter().getView(0, null, theirs).findViewById(R.id.my_params_img).getVisibility());
    }

    @Test
    public void aSetIsUsedOnThePad() {
        // reset() comes before MainActivity is built and connect() after, so the pad is connected
        // when the set is used.
        PadSteps.reset();
        main = MySteps.openMy();
        PadSteps.connect();
        MyParamActivity mine = library(R.id.my_fragment_myparam, 1);
        TestUtil.tapRow(mine.findViewById(R.id.param_listv), 0);
        Param_use_Dialog use = (Param_use_Dialog) ShadowDialog.getLatestDialog();
        // Confirm only after the dialog's jsondata has been filled.
        TestUtil.waitFor(() -> use.jsondata.size() > 0);
        use.findViewById(R.id.param_use_comple).performClick();
        PadSteps.waitFor("8080F035584C04030000F7");
        TestUtil.waitFor(() -> "Synchronized".equals(ShadowToast.getTextOfLatestToast()));
        // The push starts with the same command as the setup push on connect.
        assertEquals("8080F035584C021F0013F7", PadSteps.received.get(0));
        assertFalse(mine.dialog.isShowing());
        // Lets the send queue empty so no commands spill into the next test.
        PadSteps.waitSent();
    }

    //点第 i 行的菜单, 返回弹出的菜单
    static Dialog menu(ListView list, int i) {
        // Builds row i afresh with getView and clicks its menu button; the menu is then the latest
        // dialog.
        TestUtil.click(list.getAdapter().getView(i, null, list), R.id.my_params_menu);
        return ShadowDialog.getLatestDialog();
    }

    static Dialog pick(Dialog menu, int item) {
        // Clicks item in the dialog and returns whatever dialog is latest after that.
        TestUtil.click(menu, item);
        return ShadowDialog.getLatestDialog();
    }

    //me 的参数: tId -> 当前的 {name, pcId}, 已删除的不在内
    JSONObject mine(String name) {
        // Fetches up to 100 of me's sets and returns the first named name, or null if none
        // matches.
        for (Object o : as(me, "parameter/getParamsList", "size", 100).getJSONArray("paramsList")) {
            if (((JSONObject) o).getString("name").equals(name)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void rowMenuSharesRenamesMovesAndDeletes() {
        main = MySteps.openMy();
        MyParamActivity screen = library(R.id.my_fragment_myparam, 1);
        ListView list = screen.findViewById(R.id.param_listv);
        String rock = mine("Rock kit").getString("tId");

        pick(pick(menu(list, 0), R.id.my_param_share), R.id.myshare_more);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Name and nickname go through Uri.encode, so "Rock kit" appears as "Rock%20kit".
        assertEquals(ConfigurationUtils.share_url + "?type=preset&tId=" + rock + "&name=" + Uri.encode("Rock kit") + "&username="
                + Uri.encode(me.getString("nikeName")), shared);

        Dialog rename = pick(menu(list, 0), R.id.my_param_upname);
        ((EditText) rename.findViewById(R.id.param_edit_edit)).setText("Rock kit II");
        rename.findViewById(R.id.param_edit_comple).performClick();
        firstRow(list, "Rock kit II");

        ListView cates = pick(menu(list, 0), R.id.my_param_upclass).findViewById(R.id.parem_editclass_listv);
        // The move dialog lists two rows and Live is the second.
        TestUtil.waitFor(() -> cates.getAdapter().getCount() == 2);
        assertEquals("Live", text(cates, 1, R.id.class_item_name));
        TestUtil.tapRow(cates, 1);
        TestUtil.waitFor(() -> screen.findViewById(R.id.param_lin).isShown());
        // Moved to Live, the set leaves the uncategorized list, which is now empty while param_lin
        // shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(live, mine("Rock kit II").getString("pcId"));

        TestUtil.tapRow(screen.findViewById(R.id.param_grid), 0);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2);
        // Jazz kit and Rock kit II are both in Live and their order isn't fixed here, so the row
        // is looked up.
        int at = "Rock kit II".equals(text(list, 0, R.id.my_params_name)) ? 0 : 1;
        Dialog delete = pick(menu(list, at), R.id.my_param_delete);
        assertEquals("Rock kit II", text(delete, R.id.delete_dialog_nane));
        delete.findViewById(R.id.delete_dialog_comple).performClick();
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
        // The server no longer lists the deleted set.
        assertNull(mine("Rock kit II"));
    }

    @Test
    public void deletingOnALaterPageKeepsTheEarlierPages() {
        for (int i = 0; i < 20; i++) {
            MySteps.paramSet(me, "Extra " + i, "");
        }
        main = MySteps.openMy();
        // 21 uncategorized sets but 20 rows: the first page holds 20.
        MyParamActivity screen = library(R.id.my_fragment_myparam, 20);
        ListView list = screen.findViewById(R.id.param_listv);
        list.setSelection(19);
        TestUtil.idle();
        // After selecting the last row, a pull of -600 on the refresh layout loads the next page.
        TestUtil.pull(screen.findViewById(R.id.param_refresh), -600);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 21);
        // Rock kit, saved before the 20 extras, comes last at index 20.
        assertEquals("Rock kit", text(list, 20, R.id.my_params_name));
        pick(menu(list, 20), R.id.my_param_delete).findViewById(R.id.delete_dialog_comple).performClick();
        // The count settles at 20, so deleting from the second page does not drop the first page's
        // rows.
        TestUtil.waitFor(() -> mine("Rock kit") == null && list.getAdapter().getCount() == 20);
    }

    //编辑页网格第 i 格的勾
    static boolean checked(GridView grid, int i) {
        // A cell counts as checked when its select image is edit_select_on.
        return TestUtil.image(grid.getAdapter().getView(i, null, grid).findViewById(R.id.param_edit_item_select)) == R.mipmap.edit_select_on;
    }

    static void check(GridView grid, int i) {
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.param_edit_item_select).performClick();
    }

    @Test
    public void categoriesAreSharedRenamedWithAPictureAndDeleted() throws IOException {
        as(me, "parameter/addNewParamsCate", "name", "Studio", "pcImg", "");
        as(me, "parameter/addNewParamsCate", "name", "Spare", "pcImg", "");
        main = MySteps.openMy();
        MyParamEditActivity editor = TestUtil.open(library(R.id.my_fragment_myparam, 1), R.id.param_edit, MyParamEditActivity.class);
        GridView grid = editor.findViewById(R.id.param_edit_grind);
        // Three categories: Live from setup, then Studio and Spare in that order, so cell 1 is
        // Studio.
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 3);

        check(grid, 1);
        TestUtil.click(editor, R.id.param_edit_delete);
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("Studio", text(delete, R.id.delete_dialog_nane));
        delete.findViewById(R.id.delete_dialog_comple).performClick();
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, as(me, "parameter/getParamsCateList").getJSONArray("paramsCateList").size());
        // After the delete no cell stays checked.
        assertFalse(checked(grid, 0) || checked(grid, 1));

        check(grid, 0);
        TestUtil.click(editor, R.id.param_edit_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.myshare_more).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // Live needs no encoding, so the name is matched literally.
        assertEquals(ConfigurationUtils.share_url + "?type=paramsCate&tId=" + live + "&name=Live&username="
                + Uri.encode(me.getString("nikeName")), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        Param_editnameActivity rename = TestUtil.open(editor, R.id.param_edit_edit, Param_editnameActivity.class);
        assertEquals("Live", text(rename, R.id.param_edit_edit));
        ((EditText) rename.findViewById(R.id.param_edit_edit)).setText("Live II");
        rename.findViewById(R.id.param_edit_img).performClick();
        String picture = MySteps.pickAndCrop(rename);
        rename.findViewById(R.id.param_edit_comple).performClick();
        TestUtil.waitFor(rename::isFinishing);
        // The rename screen's result is handed to the editor by hand, as Robolectric does not pass
        // results between activities itself.
        shadowOf(editor).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        TestUtil.waitFor(() -> "Live II".equals(text(grid, 0, R.id.param_edit_item_name)));
        JSONObject cate = as(me, "parameter/getParamsCateList").getJSONArray("paramsCateList").getJSONObject(0);
        // The category's picture is the URL pickAndCrop returned.
        assertEquals(picture, cate.getString("pcImg"));
    }
}
