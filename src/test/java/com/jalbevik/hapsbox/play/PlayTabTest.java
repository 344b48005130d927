/*
 * Tests the Play tab's message, comment, like and visitor lists, and the chat screen, for a
 * logged-in user. Another user's actions are seeded on the server through as, using that user's
 * token. open then builds a fresh MainActivity, goes to the Play tab and a subpage, and waits for
 * the first page. loadMore and refresh drive the list's parent with pull gestures, and tapRow
 * returns the intent a row tap starts.
 */
package com.jalbevik.hapsbox.play;

import static com.jalbevik.hapsbox.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.my.User_inforActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Play tab's jobs for a logged-in user, with the backend stand-in holding what another user
 * made: the message list and a chat, and comments, likes and visitors paged twenty at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTabTest {

    /**
     * other supplies the seeded data and me is the app's user; main is set by open and read by
     * tapRow.
     */
    JSONObject me, other;
    MainActivity main;

    @Before
    public void logIn() {
        other = TestUtil.newUser();
        // Logged in last, so the preferences the app reads belong to me, not other.
        me = TestUtil.loginNewUser();
    }

    //打开应用, 点 Play, 再点子页的图标; 返回它的列表 (等第一页到)
    ListView open(int tab, int listId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.click(main, R.id.main_play);
        // No idle here; the waitFor below drains the looper while the first page arrives.
        main.findViewById(tab).performClick();
        ListView list = main.findViewById(listId);
        TestUtil.waitFor(() -> list.getCount() > 0);
        return list;
    }

    String as(JSONObject user, String action, Object... kv) {
        // Puts loginToken and the user's token in front of the caller's pairs.
        Object[] all = new Object[kv.length + 2];
        all[0] = "loginToken";
        all[1] = user.getString("loginToken");
        System.arraycopy(kv, 0, all, 2, kv.length);
        // Returns data as a string; when data is an object, callers parse that JSON text with
        // JSONObject.parseObject.
        return TestUtil.call(action, all).getString("data");
    }

    //上拉加载下一页, 等列表有 rows 行
    static void loadMore(ListView list, int rows) {
        // Scrolls to the last row first, so the upward pull on the refresh layout asks for the
        // next page.
        list.setSelection(list.getCount() - 1);
        TestUtil.idle();
        TestUtil.pull((View) list.getParent(), -400);
        // Waits for the exact row count, e.g. 20 to 21 for one extra item.
        TestUtil.waitFor(() -> list.getCount() == rows);
    }

    //下拉刷新, 等列表回到第一页
    static void refresh(ListView list) {
        list.setSelection(0);
        TestUtil.idle();
        TestUtil.pull((View) list.getParent(), 400);
        // Expects the refreshed first page to hold exactly 20 rows, so it needs at least 20 items
        // on the server.
        TestUtil.waitFor(() -> list.getCount() == 20);
    }

    Intent tapRow(ListView list, int row) {
        TestUtil.tapRow(list, row);
        // Takes the started intent off the queue; it is null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void messageListShowsTheLastMessageAndOpensTheChat() {
        as(other, "massage/addChatMessage", "fromUserId", other.getString("tId"), "toUserId", me.getString("tId"), "content", "hi there");
        ListView list = open(R.id.play_feagment_mess_img, R.id.message_list);
        // A single message from other gives one conversation row.
        assertEquals(1, list.getCount());
        assertEquals(other.getString("nikeName"), text(list, 0, R.id.messages_item_name));
        assertEquals("hi there", text(list, 0, R.id.messages_item_text));

        Intent chat = tapRow(list, 0);
        assertEquals(Play_ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.getString("tId"), chat.getStringExtra("data"));
        assertEquals(other.getString("nikeName"), chat.getStringExtra("name"));
    }

    @Test
    public void commentsOnMyPostArePagedTwentyAtATime() {
        // 21 comments on one post fill a 20-row first page plus one more row. Row 0 is the newest,
        // "comment 21", and after loading more row 20 is "comment 1".
        String post = TestUtil.newPost(me, "mine");
        for (int i = 1; i <= 21; i++) {
            as(other, "post/addNewComments", "postId", post, "content", "comment " + i);
        }
        ListView list = open(R.id.play_feagment_comm_img, R.id.comment_list);
        assertEquals(20, list.getCount());
        assertEquals("comment 21", text(list, 0, R.id.comment_item_content));
        assertEquals(other.getString("nikeName"), text(list, 0, R.id.comment_item_name));
        loadMore(list, 21);
        assertEquals("comment 1", text(list, 20, R.id.comment_item_content));
        // The server's count covers all 21 comments even though a page holds 20.
        assertEquals("21", JSONObject.parseObject(as(me, "massage/getCommLogList", "page", 1, "size", 20)).getString("count"));
        refresh(list);
        assertEquals(post, tapRow(list, 0).getStringExtra("postmsId"));
    }

    @Test
    public void likesOnMyPostsArePagedTwentyAtATime() {
        String[] posts = new String[21];
        // Each of the 21 posts gets one like from other, so the newest post, posts[20], is
        // expected at the top.
        for (int i = 0; i < posts.length; i++) {
            posts[i] = TestUtil.newPost(me, "post " + i);
            as(other, "post/likePostms", "postId", posts[i]);
        }
        ListView list = open(R.id.play_feagment_prais_img, R.id.praise_list);
        assertEquals(20, list.getCount());
        assertEquals(other.getString("nikeName"), text(list, 0, R.id.praise_name));
        loadMore(list, 21);
        assertEquals("21", JSONObject.parseObject(as(me, "post/getLikeList", "page", 1, "size", 20)).getString("count"));
        refresh(list);
        Intent post = tapRow(list, 0);
        assertEquals(NewNovic_PracticeActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(posts[20], post.getStringExtra("postmsId"));
    }

    @Test
    public void visitorsShowTheCountsAndArePagedTwentyAtATime() {
        JSONObject last = null;
        for (int i = 0; i < 22; i++) {
            // Each new user fetching me's profile with otherId counts as one visit, and the last
            // visitor is expected first.
            last = TestUtil.newUser();
            as(last, "user/getUserInfo", "otherId", me.getString("tId"));
        }
        ListView list = open(R.id.play_feagment_visit_img, R.id.visitor_list);
        assertEquals(20, list.getCount());
        assertEquals(last.getString("nikeName"), text(list, 0, R.id.visitor_item_name));
        // Both labels are their string resource followed by the count, e.g. the day label plus
        // "22".
        assertEquals(main.getString(R.string.visito_day_num) + "22", text(main, R.id.visitor_daynum));
        assertEquals(main.getString(R.string.visito_total_num) + "22", text(main, R.id.visitor_allnum));
        loadMore(list, 22);

        // to another page and back: the rows stay as they were
        TestUtil.click(main, R.id.play_feagment_prais_img);
        TestUtil.click(main, R.id.play_feagment_visit_img);
        assertEquals(22, list.getCount());
        assertEquals("22", JSONObject.parseObject(as(me, "massage/getVisitorList", "page", 1, "size", 20)).getString("visitorCountAll"));

        refresh(list);
        Intent profile = tapRow(list, 0);
        assertEquals(User_inforActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(last.getString("tId"), profile.getStringExtra("user_id"));
    }

    @Test
    public void visitorCountsStayWhenThePageComesBackAfterLoadingMore() {
        for (int i = 0; i < 21; i++) {
            as(TestUtil.newUser(), "user/getUserInfo", "otherId", me.getString("tId"));
        }
        loadMore(open(R.id.play_feagment_visit_img, R.id.visitor_list), 21);
        // Leaves the visitor page and then the Play tab entirely before coming back.
        TestUtil.click(main, R.id.play_feagment_mess_img);
        TestUtil.click(main, R.id.main_home);
        TestUtil.click(main, R.id.main_play);
        TestUtil.click(main, R.id.play_feagment_visit_img);
        assertEquals(21, ((ListView) main.findViewById(R.id.visitor_list)).getCount());
        assertEquals(main.getString(R.string.visito_day_num) + "21", text(main, R.id.visitor_daynum));
        assertEquals(main.getString(R.string.visito_total_num) + "21", text(main, R.id.visitor_allnum));
    }

    @Test
    public void chatShowsHistorySendsAndTakesEmoji() {
        for (int i = 1; i <= 21; i++) {
            as(other, "massage/addChatMessage", "toUserId", me.getString("tId"), "content", "msg " + i);
        }
        ListView rows = open(R.id.play_feagment_mess_img, R.id.message_list);
        // The chat screen is built from the intent the message row started.
        Play_ChatActivity chat = Robolectric.buildActivity(Play_ChatActivity.class, tapRow(rows, 0)).setup().get();
        assertEquals(other.getString("nikeName"), text(chat, R.id.chat_name));
        ListView list = chat.findViewById(R.id.chat_list);
        TestUtil.waitFor(() -> list.getCount() == 20);
        // The newest message sits at the bottom, index 19 of the first 20.
        assertEquals("msg 21", text(list, 19, R.id.chat_item_lin1_text));

        // pull down at the top: the older page goes in front
        list.setSelection(0);
        TestUtil.idle();
        // Pulling down at the top loads the older page, which goes in front of the list.
        TestUtil.pull((View) list.getParent(), 400);
        TestUtil.waitFor(() -> list.getCount() == 21);
        assertEquals("msg 1", text(list, 0, R.id.chat_item_lin1_text));

        // emoji panel: open it, put one in, delete it, put one in again
        TestUtil.click(chat, R.id.chat_keyboard);
        assertTrue(chat.findViewById(R.id.chat_emoji_lin).isShown());
        EditText edit = chat.findViewById(R.id.chat_edit);
        edit.setText("ok ");
        edit.setSelection(3);
        GridView grid = chat.findViewById(R.id.refresh_grid);
        TestUtil.tapRow(grid, 0);
        // The grid's first item is inserted at the cursor after "ok " as two UTF-16 chars.
        assertEquals("ok \uD83D\uDE00", edit.getText().toString());
        // Deleting removes the whole two-char pair, back to "ok ".
        chat.findViewById(R.id.chat_delete_emoji).performClick();
        assertEquals("ok ", edit.getText().toString());
        TestUtil.tapRow(grid, 1);
        TestUtil.click(chat, R.id.chat_keyboard);
        assertFalse(chat.findViewById(R.id.chat_emoji_lin).isShown());

        chat.findViewById(R.id.chat_sends).performClick();
        // The sent message is added as a 22nd row, on the sender's side of the row layout, and the
        // input is cleared.
        TestUtil.waitFor(() -> list.getCount() == 22);
        assertEquals("ok \uD83D\uDE01", text(list, 21, R.id.chat_item_lin2_text));
        assertEquals("", edit.getText().toString());
        JSONArray held = JSONObject.parseObject(as(other, "massage/getUsersSeesionList", "otherId", me.getString("tId"),
                "page", 1, "size", 20)).getJSONArray("usersSeesionList");
        // The last entry of the server's session list must be this message, sent from me.
        JSONObject sent = held.getJSONObject(held.size() - 1);
        assertEquals("ok \uD83D\uDE01", sent.getString("content"));
        assertEquals(me.getString("tId"), sent.getString("fromUserId"));
    }

    @Test
    public void chatDeleteTakesOnePlainCharacterAndAFailedSendKeepsTheText() {
        as(other, "massage/addChatMessage", "toUserId", me.getString("tId"), "content", "hi");
        Play_ChatActivity chat = Robolectric.buildActivity(Play_ChatActivity.class,
                tapRow(open(R.id.play_feagment_mess_img, R.id.message_list), 0)).setup().get();
        EditText edit = chat.findViewById(R.id.chat_edit);
        edit.setText("On my way");
        edit.setSelection(9);
        // With the cursor at 9, delete removes one plain char before it.
        chat.findViewById(R.id.chat_delete_emoji).performClick();
        assertEquals("On my wa", edit.getText().toString());
        // 断网时发送: 字回到输入框
        TestUtil.offline(() -> chat.findViewById(R.id.chat_sends).performClick());
        // The send failed while offline, and the text is back in the input box.
        assertEquals("On my wa", edit.getText().toString());
    }
}
