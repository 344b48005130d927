/*
 * Before each test, creates a user with a post through TestUtil, logs a second fresh user in and
 * starts MainActivity. Each test opens a tab by clicking its button through TestUtil.click and
 * inspects the main_content container. Data loaded from the server is awaited with
 * TestUtil.waitFor; fixed layout is checked right after the click.
 */
package com.jalbevik.hapsbox;

import static com.jalbevik.hapsbox.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each tab of the main screen opens for a logged-in user and shows its first screen, with the
 * backend stand-in holding a post of another user.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * These users come back from TestUtil as JSON objects, and the tests match their nikeName and
     * name fields against the screens.
     */
    JSONObject author, me;
    String title;

    @Before
    public void logInAndStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        author = TestUtil.newUser();
        // System.nanoTime makes the title unique per run, so the feed check cannot match an older
        // post.
        title = "Fill " + System.nanoTime();
        TestUtil.newPost(author, title);
        me = TestUtil.loginNewUser();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestUtil.idle();
    }

    /**
     * This returns the shared container, not the tab's own view, so findViewById may also reach
     * views of hidden tabs; that is why the tests assert isShown.
     */
    View tab(int id) {
        TestUtil.click(activity, id);
        return activity.findViewById(R.id.main_content);
    }

    @Test
    public void homeOpensOnTheRecommendedFeedWithTheNewPost() {
        View feed = tab(R.id.main_home).findViewById(R.id.recom_recyc);
        // the newest post is the feed's first page: its title and its author
        TestUtil.waitFor(() -> feed.findViewById(R.id.home_recom_music_name) != null
                && title.equals(text(feed, R.id.home_recom_music_name)));
        assertTrue(feed.isShown());
        assertEquals(author.getString("nikeName"), text(feed, R.id.home_recom_name));
    }

    @Test
    public void playOpensOnItsFourSubTabs() {
        View play = tab(R.id.main_play);
        for (int id : new int[]{R.id.play_feagment_mess_text, R.id.play_feagment_comm_text,
                R.id.play_feagment_prais_text, R.id.play_feagment_visit_text}) {
            assertTrue(play.findViewById(id).isShown());
        }
        assertTrue(play.findViewById(R.id.play_pager).isShown());
    }

    @Test
    public void addShowsTheRecordControlsEachTimeItOpens() {
        // Two passes with a switch to home in between check the controls again after the tab was
        // left and reopened.
        for (int i = 0; i < 2; i++) {
            View add = tab(R.id.main_add);
            assertTrue(add.findViewById(R.id.add_video).isShown());
            assertTrue(add.findViewById(R.id.add_switch).isShown());
            assertTrue(add.findViewById(R.id.add_choose).isShown());
            // add_comple must be INVISIBLE, not GONE, each time the tab opens.
            assertEquals(View.INVISIBLE, add.findViewById(R.id.add_comple).getVisibility());
            tab(R.id.main_home);
        }
    }

    //重建 (如旋转) 后只显示一个页
    @Test
    public void aRecreatedScreenShowsOnlyOneTab() {
        tab(R.id.main_play);
        // recreate destroys and rebuilds the activity as on rotation; every child of main_content
        // is then counted, and exactly one may be VISIBLE.
        activity = controller.recreate().get();
        TestUtil.idle();
        ViewGroup content = activity.findViewById(R.id.main_content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void myShowsTheUsersProfile() {
        View my = tab(R.id.main_my);
        TestUtil.waitFor(() -> me.getString("nikeName").equals(text(my, R.id.my_fragment_name)));
        assertTrue(my.findViewById(R.id.my_fragment_name).isShown());
        // The ID line is the full-width colon '：' followed by the user's name field.
        assertEquals("ID：" + me.getString("name"), text(my, R.id.my_fragment_id));
        // no photo yet: the avatar, the way into account editing, still shows
        TestUtil.idle();
        assertNotNull(((ImageView) my.findViewById(R.id.my_fragment_photo)).getDrawable());
    }
}
