/*
 * Tests the home feeds against posts created on the server for fresh users. The recommended feed
 * holds one laid-out row a screen, newest post first, and the row swiped to becomes the current
 * player and starts preparing. The last fetched page is stored in shared preferences under
 * homeVideoList and shown again when a later fetch is refused. The following feed shows its empty
 * text until the user follows the post's author and taps the empty view to reload.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.video.MyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import cn.jzvd.Jzvd;

/**
 * Job 1: the recommended feed (one post a screen, the next plays once swiped to, the last page
 * kept for the next start) and the following feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void recommendedFeedShowsOnePostAScreenAndPlaysTheNextOne() {
        JSONObject author = TestUtil.newUser();
        String older = "Older " + System.nanoTime(), newer = "Newer " + System.nanoTime();
        TestUtil.newPost(author, older);
        TestUtil.newPost(author, newer);
        TestUtil.loginNewUser();
        RecyclerView feed = HomeSteps.feed(HomeSteps.start());
        View first = HomeSteps.waitRow(feed, newer);
        // Only one child is laid out because each post fills the screen.
        assertEquals(1, feed.getChildCount());
        assertEquals(author.getString("nikeName"), TestUtil.text(first, R.id.home_recom_name));

        View second = HomeSteps.swipe(feed, 1);
        assertEquals(1, feed.getChildCount());
        assertEquals(older, TestUtil.text(second, R.id.home_recom_music_name));
        MyVideoPlayer player = second.findViewById(R.id.home_recom_video);
        // The swiped-to row's player is the one Jzvd treats as current, and it is preparing its
        // video, not yet playing.
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
    }

    @Test
    public void theLastPageIsShownAgainWhenTheFeedCannotBeFetched() {
        String title = "Kept " + System.nanoTime();
        TestUtil.newPost(TestUtil.newUser(), title);
        JSONObject me = TestUtil.loginNewUser();
        HomeSteps.waitRow(HomeSteps.feed(HomeSteps.start()), title);
        // The page just shown is saved as JSON text, newest post first.
        JSONArray kept = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("homeVideoList"));
        assertEquals(title, kept.getJSONObject(0).getString("title"));

        // Logging out on the server makes the stored token invalid, so the next fetch fails with
        // the expired-token toast and the feed falls back to the saved page.
        TestUtil.call("user/userLogout", "loginToken", me.getString("loginToken"));
        RecyclerView feed = HomeSteps.feed(HomeSteps.start());
        TestUtil.waitFor(() -> "Unknown or expired loginToken, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(title, TestUtil.text(feed.getChildAt(0), R.id.home_recom_music_name));
    }

    @Test
    public void followingFeedIsEmptyUntilTheUserFollowsSomeone() {
        JSONObject author = TestUtil.newUser();
        String title = "Followed " + System.nanoTime();
        TestUtil.newPost(author, title);
        JSONObject me = TestUtil.loginNewUser();
        MainActivity main = HomeSteps.start();
        HomeSteps.tab(main, R.id.home_focus);
        View empty = main.findViewById(R.id.home_docus_lin).findViewById(R.id.loading_empty_text);
        // The empty text appears only after the following list comes back empty, so the test waits
        // for it to be shown.
        TestUtil.waitFor(empty::isShown);
        assertEquals(main.getString(R.string.home_fous_nofous), TestUtil.text(main.findViewById(R.id.home_docus_lin), R.id.loading_empty_text));

        TestUtil.call("user/addFriends", "loginToken", me.getString("loginToken"), "userId", me.getString("tId"),
                "friendId", author.getString("tId"));
        ((View) empty.getParent()).performClick();
        RecyclerView feed = main.findViewById(R.id.home_docus_recyc);
        View row = HomeSteps.waitRow(feed, title);
        assertTrue(row.isShown());
        assertEquals(author.getString("nikeName"), TestUtil.text(row, R.id.home_recom_name));
    }
}
