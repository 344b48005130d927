/*
 * Tests like and follow taps on the home feed and in search against the backend's real replies.
 * Each test makes its users and posts through TestUtil, then opens MainActivity through HomeSteps.
 * A test waits for the server state to change (HomeSteps.post, HomeSteps.following) or for the
 * tapped icon itself to change. Only then does it redraw and check the row, so both what the row
 * shows and what the server stored are asserted.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 3: like and unlike a post, follow and unfollow its author, from the feed and from the
 * search results.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeFollowTest {

    /**
     * The author's post exists before me logs in, and the nanoTime suffix gives a title that
     * matches only this test's row in the feed.
     */
    @Test
    public void likeAndFollowFromTheFeedThenTakeBoth() {
        JSONObject author = TestUtil.newUser();
        String title = "Like me " + System.nanoTime();
        String postId = TestUtil.newPost(author, title);
        JSONObject me = TestUtil.loginNewUser();
        RecyclerView feed = HomeSteps.feed(HomeSteps.start());
        View row = HomeSteps.waitRow(feed, title);
        // The same row view and icons are read after every redraw, so the checks see whatever that
        // row is rebound to.
        View like = row.findViewById(R.id.home_recom_like_img), follow = row.findViewById(R.id.home_recom_focus_img);
        assertEquals("0", TestUtil.text(row, R.id.home_recom_like_text));

        // Waits on the server's like count rather than the row, then redraws so the row shows the
        // stored state before it is read.
        like.performClick();
        TestUtil.waitFor(() -> "1".equals(HomeSteps.post(me, postId).getString("likeCount")));
        HomeSteps.redraw();
        assertEquals("1", TestUtil.text(row, R.id.home_recom_like_text));
        assertEquals(R.mipmap.home_like_on, TestUtil.image(like));
        assertEquals("true", HomeSteps.post(me, postId).getString("realLike"));
        like.performClick();
        TestUtil.waitFor(() -> "0".equals(HomeSteps.post(me, postId).getString("likeCount")));
        HomeSteps.redraw();
        assertEquals("0", TestUtil.text(row, R.id.home_recom_like_text));
        assertEquals(R.mipmap.home_like_of, TestUtil.image(like));

        // The follow icon is itself the wait condition, with a redraw inside the loop, because the
        // icon changes only after the reply is handled; the server's following list is checked
        // afterwards.
        follow.performClick();
        TestUtil.waitFor(() -> {
            HomeSteps.redraw();
            return TestUtil.image(follow) == R.mipmap.follow_on;
        });
        assertEquals(List.of(author.getString("tId")), HomeSteps.following(me));
        follow.performClick();
        TestUtil.waitFor(() -> {
            HomeSteps.redraw();
            return TestUtil.image(follow) == R.mipmap.follow_of;
        });
        assertTrue(HomeSteps.following(me).isEmpty());
    }

    @Test
    public void anUnfollowAnsweredAfterALikeOnTheNextPostChangesItsOwnRow() {
        JSONObject author = TestUtil.newUser();
        TestUtil.newPost(author, "Older " + System.nanoTime());
        String title = "Newer " + System.nanoTime();
        TestUtil.newPost(author, title);
        JSONObject me = TestUtil.loginNewUser();
        // Me follows the author on the server before the app starts, so the follow tab lists both
        // posts with the follow icon already on.
        TestUtil.call("user/addFriends", "loginToken", me.getString("loginToken"), "userId", me.getString("tId"),
                "friendId", author.getString("tId"));
        MainActivity main = HomeSteps.start();
        HomeSteps.tab(main, R.id.home_focus);
        RecyclerView feed = main.findViewById(R.id.home_docus_recyc);
        HomeSteps.waitRow(feed, title);
        // Keeps the like icon of row 1 and the follow icon of row 0, two different rows by the
        // same author.
        View like = HomeSteps.swipe(feed, 1).findViewById(R.id.home_recom_like_img);
        View follow = HomeSteps.swipe(feed, 0).findViewById(R.id.home_recom_focus_img);
        assertEquals(R.mipmap.follow_on, TestUtil.image(follow));

        // 取消关注第一条, 回复到达前点赞第二条
        follow.performClick();
        like.performClick();
        // Waits for the server to drop the follow; the row must then show follow off, so handling
        // the later like tap must not carry the unfollow's result to the other row.
        TestUtil.waitFor(() -> HomeSteps.following(me).isEmpty());
        HomeSteps.replies();
        HomeSteps.redraw();
        assertEquals(R.mipmap.follow_of, TestUtil.image(follow));
    }

    @Test
    public void followAndUnfollowAFoundUser() {
        // The unique nickname makes the search return exactly one user, which the wait on a single
        // list child relies on.
        String nick = "Finder" + System.nanoTime();
        JSONObject author = HomeSteps.author(nick);
        JSONObject me = TestUtil.loginNewUser();
        MainActivity main = HomeSteps.start();
        Activity search = TestUtil.open(main, R.id.home_share);
        ((TextView) search.findViewById(R.id.search_edit)).setText(nick);
        Activity results = TestUtil.open(search, R.id.search_sousuo);
        ListView users = results.findViewById(R.id.search_two_user_listv);
        TestUtil.waitFor(() -> users.getChildCount() == 1);
        assertEquals(nick, TestUtil.text(users.getChildAt(0), R.id.searchtwo_item_name));

        // toast taps the button and returns the reply's toast; the idle that follows lets the list
        // rebind the button label before it is read.
        assertEquals("Followed", TestUtil.toast(users.getChildAt(0).findViewById(R.id.searchtwo_item_addfans)));
        TestUtil.idle();
        assertEquals(results.getString(R.string.sousou_two_havefans), TestUtil.text(users.getChildAt(0), R.id.searchtwo_item_addfans));
        assertEquals(List.of(author.getString("tId")), HomeSteps.following(me));

        assertEquals("Unfollowed", TestUtil.toast(users.getChildAt(0).findViewById(R.id.searchtwo_item_addfans)));
        TestUtil.idle();
        assertEquals(results.getString(R.string.fans_focu), TestUtil.text(users.getChildAt(0), R.id.searchtwo_item_addfans));
        assertFalse(HomeSteps.following(me).contains(author.getString("tId")));

        // 断网时关注: 按钮回到未关注
        TestUtil.offline(() -> users.getChildAt(0).findViewById(R.id.searchtwo_item_addfans).performClick());
        ((BaseAdapter) users.getAdapter()).notifyDataSetChanged();
        // After the offline failure and a rebind, the label must still read as not followed.
        TestUtil.idle();
        assertEquals(results.getString(R.string.fans_focu), TestUtil.text(users.getChildAt(0), R.id.searchtwo_item_addfans));
    }
}
