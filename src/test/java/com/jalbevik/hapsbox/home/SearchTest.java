/*
 * Robolectric tests of search from the Home tab. searchScreen logs in, opens the search screen and
 * returns its controller, so a test can pause, stop and resume it. tags and tapTag read and click
 * the tag rows by their text, and keyword reads the search word the results screen is started
 * with. The tests cover hot tags, history kept in shared preferences, the user and work result
 * lists with their "all" screens, profiles, and the empty-result state.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.my.User_inforActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: search from the Home tab: hot tags and history, the users and works found, a
 * category's "all" list, an author's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static final String FILES = ConfigurationUtils.server + "files/";
    JSONObject me;
    MainActivity main;

    /**
     * TestUtil.controller wraps the screen that the home_share click started.
     */
    ActivityController<? extends Activity> searchScreen() {
        me = TestUtil.loginNewUser();
        main = HomeSteps.start();
        main.findViewById(R.id.home_share).performClick();
        return TestUtil.controller(main);
    }

    //标签栏里显示的词
    static List<String> tags(Activity search, int id) {
        ViewGroup tags = search.findViewById(id);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            words.add(TestUtil.text(tags.getChildAt(i), R.id.tv_tag));
        }
        return words;
    }

    static void tapTag(Activity search, int id, String word) {
        ViewGroup tags = search.findViewById(id);
        // If word is not shown, indexOf gives -1, getChildAt(-1) returns null, and the click
        // throws a NullPointerException.
        tags.getChildAt(tags(search, id).indexOf(word)).performClick();
    }

    static String keyword(Intent results) {
        // The results screen receives the search word in the "data" extra.
        return results.getStringExtra("data");
    }

    @Test
    public void hotTagsAndHistoryBothScreensKeep() {
        String hot = "hot" + System.nanoTime();
        JSONObject other = TestUtil.newUser();
        // Another user searching the unique word is what puts it among the hot tags that the
        // search screen loads from the server.
        TestUtil.call("user/searchUser", "loginToken", other.getString("loginToken"), "keyword", hot);
        ActivityController<? extends Activity> screen = searchScreen();
        Activity search = screen.get();
        TestUtil.waitFor(() -> tags(search, R.id.home_search_tag01).contains(hot));
        tapTag(search, R.id.home_search_tag01, hot);
        assertEquals(hot, keyword(shadowOf(search).getNextStartedActivity()));

        ((EditText) search.findViewById(R.id.search_edit)).setText("first");
        search.findViewById(R.id.search_sousuo).performClick();
        // The search screen is paused and stopped as if left behind, so that starting and resuming
        // it later reloads the history.
        screen.pause().stop();
        ActivityController<? extends Activity> results = TestUtil.controller(search);
        EditText again = results.get().findViewById(R.id.search_two_edit);
        again.setText("second");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search run from the results screen's own field is added to the same history.
        results.pause().stop().destroy();
        screen.start().resume();
        TestUtil.idle();
        // History is shown oldest first: "first" from the search screen, then "second" from the
        // results screen.
        assertEquals(List.of("first", "second"), tags(search, R.id.home_search_tag02));

        ((EditText) search.findViewById(R.id.search_edit)).setText("third");
        search.findViewById(R.id.search_sousuo).performClick();
        // History is stored as a JSON array of {"text": ...} objects under history_search, with
        // each new search added at the end.
        assertEquals("[{\"text\":\"first\"},{\"text\":\"second\"},{\"text\":\"third\"}]",
                SharedPreferencesUtil.mSharedPreferencesUtil.getSP("history_search"));
        // Clears the intent that the "third" search started, so the next read returns the intent
        // from the tag tap.
        shadowOf(search).clearNextStartedActivities();
        TestUtil.idle();
        tapTag(search, R.id.home_search_tag02, "second");
        assertEquals("second", keyword(shadowOf(search).getNextStartedActivity()));

        // The delete icon empties both the shown tags and the stored array.
        TestUtil.click(search, R.id.search_delete);
        assertEquals(List.of(), tags(search, R.id.home_search_tag02));
        assertEquals("[]", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("history_search"));
    }

    @Test
    public void foundUsersAndWorksOpenProfilesPostsAndTheirAllLists() {
        String nick = "Seek" + System.nanoTime();
        // Creates a user with this nickname; the unique suffix means the search below finds
        // exactly this user and work.
        JSONObject author = HomeSteps.author(nick);
        String title = nick + " groove";
        HomeSteps.newPost(author, title, "0", FILES + "video/s.mp4", "", FILES + "s.png");
        Activity search = searchScreen().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText(nick);
        Activity results = TestUtil.open(search, R.id.search_sousuo);
        ListView users = results.findViewById(R.id.search_two_user_listv);
        GridView works = results.findViewById(R.id.search_two_work_grid);
        TestUtil.waitFor(() -> users.getAdapter().getCount() == 1 && works.getAdapter().getCount() == 1);
        HomeSteps.redraw();
        assertEquals(nick, TestUtil.text(users.getChildAt(0), R.id.searchtwo_item_name));
        // The id line shows "ID:" followed by the account's name field, not its tId.
        assertEquals("ID:" + author.getString("name"), TestUtil.text(users.getChildAt(0), R.id.searchtwo_item_id));
        assertEquals(title, TestUtil.text(works.getChildAt(0), R.id.searchtwo_work_title));
        assertEquals(nick, TestUtil.text(works.getChildAt(0), R.id.searchtwo_work_name));

        TestUtil.tapRow(users, 0);
        Activity profile = TestUtil.next(results);
        assertTrue(profile instanceof User_inforActivity);
        TestUtil.waitFor(() -> nick.equals(TestUtil.text(profile, R.id.userinfor_name)));

        Activity allUsers = TestUtil.open(results, R.id.search_two_user_all);
        assertEquals(results.getString(R.string.sousou_user_all), TestUtil.text(allUsers, R.id.search_all_title));
        ListView list = allUsers.findViewById(R.id.search_all_list);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
        TestUtil.tapRow(list, 0);
        // The "all users" list opens the profile with the author's tId in the user_id extra.
        assertEquals(author.getString("tId"), shadowOf(allUsers).getNextStartedActivity().getStringExtra("user_id"));

        Activity allWorks = TestUtil.open(results, R.id.search_two_work_all);
        GridView grid = allWorks.findViewById(R.id.search_all_grid);
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 1);
        // The no-data layout stays hidden when the grid has results.
        assertEquals(View.GONE, allWorks.findViewById(R.id.nodata_layout).getVisibility());
        TestUtil.tapRow(grid, 0);
        Activity practice = TestUtil.next(allWorks);
        assertEquals(title, TestUtil.text(practice, R.id.practice_title));
    }

    @Test
    public void theFeedOpensTheAuthorsProfile() {
        String nick = "Face" + System.nanoTime();
        JSONObject author = HomeSteps.author(nick);
        String title = "Face work " + System.nanoTime();
        TestUtil.newPost(author, title);
        TestUtil.loginNewUser();
        main = HomeSteps.start();
        View row = HomeSteps.waitRow(HomeSteps.feed(main), title);
        // Tapping the author's photo area in a feed row opens the profile for the author's tId.
        Activity profile = TestUtil.open(main, row.findViewById(R.id.home_recom_photo_lin));
        assertEquals(author.getString("tId"), profile.getIntent().getStringExtra("user_id"));
        TestUtil.waitFor(() -> nick.equals(TestUtil.text(profile, R.id.userinfor_name)));
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        Activity search = searchScreen().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("nothing" + System.nanoTime());
        Activity results = TestUtil.open(search, R.id.search_sousuo);
        // No matches show nodata_lin and hide both result sections.
        TestUtil.waitFor(() -> results.findViewById(R.id.nodata_lin).isShown());
        assertEquals(View.GONE, results.findViewById(R.id.search_two_user_lin).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.search_two_work_lin).getVisibility());
    }

    @Test
    public void aSecondSearchThatFindsNothingSaysSo() {
        // A user with this nickname makes the first search find something, so the second, empty
        // search has a visible section to hide.
        String nick = "Samba" + System.nanoTime();
        HomeSteps.author(nick);
        Activity search = searchScreen().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText(nick);
        Activity results = TestUtil.open(search, R.id.search_sousuo);
        TestUtil.waitFor(() -> results.findViewById(R.id.search_two_user_lin).isShown());
        EditText again = results.findViewById(R.id.search_two_edit);
        again.setText("nothing" + System.nanoTime());
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestUtil.waitFor(() -> results.findViewById(R.id.nodata_lin).isShown());
        assertEquals(View.GONE, results.findViewById(R.id.search_two_user_lin).getVisibility());
    }
}
