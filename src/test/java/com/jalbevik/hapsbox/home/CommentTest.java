/*
 * Exercises the comment sheet opened from a feed row and the reply-thread screen. It checks each
 * visible result against what the server returns for the post. Each test first writes comments
 * through HomeSteps.comment, then calls sheet(), which logs in a fresh user, starts the app, waits
 * for the post's row and opens the dialog. sheet() must run before comments() or replies(), since
 * both read me's login token. list() polls with a redraw until the sheet's list shows an exact row
 * count, so callers pass the count they expect after each change.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the comment sheet (list, post, reply, emoji) and the reply-thread screen; its
 * refusals and reply targets.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Field initializers run for each test instance, so every test gets its own author and post;
     * me and main are set only by sheet().
     */
    JSONObject author = HomeSteps.author("Author" + System.nanoTime()), me;
    String postId = TestUtil.newPost(author, "Talk " + System.nanoTime());
    MainActivity main;
    View row;

    //我打开首页, 点这个作品的评论按钮
    Dialog sheet() {
        me = TestUtil.loginNewUser();
        main = HomeSteps.start();
        // The row is found by the title as the logged-in user sees it through the post detail
        // call.
        row = HomeSteps.waitRow(HomeSteps.feed(main), HomeSteps.post(me, postId).getString("title"));
        return HomeSteps.dialog(row.findViewById(R.id.home_recom_commen_img));
    }

    static ListView list(Dialog sheet, int rows) {
        ListView list = sheet.findViewById(R.id.comment_listv);
        TestUtil.waitFor(() -> {
            // Each poll advances the looper by one frame first, since the list lays out new rows
            // only when drawn.
            HomeSteps.redraw();
            return list.getChildCount() == rows;
        });
        return list;
    }

    static void send(Dialog sheet, String text) {
        ((EditText) sheet.findViewById(R.id.comment_edit)).setText(text);
        sheet.findViewById(R.id.comment_send).performClick();
    }

    //替身里这个作品的一级评论, 最新的在前
    JSONArray comments() {
        return TestUtil.call("post/getParentCommentsList", "loginToken", me.getString("loginToken"), "postId", postId)
                .getJSONObject("data").getJSONArray("parentCommentList");
    }

    @Test
    public void readPostAndReplyInTheCommentSheet() {
        String first = HomeSteps.comment(author, postId, "First!", "");
        Dialog sheet = sheet();
        ListView list = list(sheet, 1);
        assertEquals(author.getString("nikeName"), TestUtil.text(list.getChildAt(0), R.id.comment_dialog_item_name));
        assertEquals("First!", TestUtil.text(list.getChildAt(0), R.id.comment_dialog_item_content));
        // The only comment is the post author's, so its author badge is visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.comment_dialog_item_isauthor).getVisibility());

        send(sheet, "Great take");
        list(sheet, 2);
        assertEquals("Great take", TestUtil.text(list.getChildAt(0), R.id.comment_dialog_item_content));
        // Parent comments are newest first, so the new one is row 0, and being written by me
        // rather than the author its badge is invisible.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.comment_dialog_item_isauthor).getVisibility());
        assertEquals(me.getString("tId"), comments().getJSONObject(0).getString("userId"));
        HomeSteps.redraw();
        // After a redraw the row's counter shows both comments.
        assertEquals("2", TestUtil.text(row, R.id.home_recom_commen_text));

        // Row 1 is the author's first comment; tapping it makes that comment the reply target,
        // named in the edit hint.
        TestUtil.tapRow(list, 1);
        EditText edit = sheet.findViewById(R.id.comment_edit);
        assertEquals(main.getString(R.string.comment_edit_reply) + author.getString("nikeName"), edit.getHint().toString());
        send(sheet, "Thanks");
        // The author's comment is index 1 in the server list too, since that list is also newest
        // first.
        TestUtil.waitFor(() -> comments().getJSONObject(1).getIntValue("childCommentCount") == 1);
        JSONObject reply = comments().getJSONObject(1).getJSONArray("childCommentList").getJSONObject(0);
        assertEquals(first, reply.getString("parentId"));
        assertEquals("Thanks", reply.getString("content"));
        // Still two rows: a reply goes into the inner list of its parent's row, not into a row of
        // its own.
        list(sheet, 2);
        TestUtil.waitFor(() -> {
            HomeSteps.redraw();
            ListView replies = list.getChildAt(1).findViewById(R.id.comment_dialog_item_list);
            return replies.getChildCount() == 1 && "Thanks".equals(TestUtil.text(replies.getChildAt(0), R.id.comment_dialog_item_content));
        });

        TestUtil.click(sheet, R.id.comment_ex);
        AdapterView<?> emoji = sheet.findViewById(R.id.comment_grid);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.comment_emoji_lin).getVisibility());
        TestUtil.tapRow(emoji, 0);
        TestUtil.tapRow(emoji, 1);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", edit.getText().toString());
        // With two emoji entered, one press of the delete button takes off the last emoji whole.
        sheet.findViewById(R.id.comment_delete_emoji).performClick();
        assertEquals("\uD83D\uDE00", edit.getText().toString());
    }

    @Test
    public void moreRepliesOpenTheReplyThread() {
        String first = HomeSteps.comment(author, postId, "Ask me", "");
        JSONObject fan = TestUtil.newUser();
        // Four replies from another user are enough for the parent row to show its more button.
        for (int i = 1; i <= 4; i++) {
            HomeSteps.comment(fan, postId, "Reply " + i, first);
        }
        ListView list = list(sheet(), 1);
        View more = list.getChildAt(0).findViewById(R.id.comment_dialog_item_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        Activity thread = TestUtil.open(main, more);
        ListView replies = thread.findViewById(R.id.comsecon_listv);
        TestUtil.waitFor(() -> {
            HomeSteps.redraw();
            // The adapter must hold all four replies and at least three rows must be laid out,
            // which the loop below needs for indexes 0 to 2.
            return replies.getAdapter().getCount() == 4 && replies.getChildCount() > 2;
        });
        for (int i = 0; i < 3; i++) {
            assertEquals("Reply " + (i + 1), TestUtil.text(replies.getChildAt(i), R.id.comment_dialog_item_content));
        }
        assertEquals(fan.getString("nikeName"), TestUtil.text(replies.getChildAt(0), R.id.comment_dialog_item_name));
    }

    //替身里这条评论的回复, 先回复的在前
    JSONArray replies(String parentId) {
        return TestUtil.call("post/getChildCommentsList", "loginToken", me.getString("loginToken"), "postId", postId,
                "parentId", parentId).getJSONObject("data").getJSONArray("childCommentList");
    }

    //点一级评论第 row 行里的第 reply 条回复
    static void tapReply(ListView list, int row, int reply) {
        TestUtil.tapRow(list.getChildAt(row).findViewById(R.id.comment_dialog_item_list), reply);
    }

    @Test
    public void aReplyToAReplyNamesItsWriterAndLaterCommentsNameNobody() {
        // Covers reply targets: a reply to a reply records its writer in remindUsername and
        // remindId, a reply to the parent row leaves remindUsername empty, and closing and
        // reopening the sheet drops the target so the next comment is top level.
        String ask = HomeSteps.comment(author, postId, "Ask", "");
        JSONObject fan = HomeSteps.author("Fan" + System.nanoTime());
        HomeSteps.comment(fan, postId, "Answer", ask);
        Dialog sheet = sheet();
        tapReply(list(sheet, 1), 0, 0);
        assertEquals(main.getString(R.string.comment_edit_reply) + fan.getString("nikeName"),
                ((EditText) sheet.findViewById(R.id.comment_edit)).getHint().toString());
        send(sheet, "To the fan");
        TestUtil.waitFor(() -> replies(ask).size() == 2);
        // Replies are oldest first, so the reply sent here is index 1, after the fan's answer.
        assertEquals(fan.getString("nikeName"), replies(ask).getJSONObject(1).getString("remindUsername"));
        assertEquals(fan.getString("tId"), replies(ask).getJSONObject(1).getString("remindId"));

        TestUtil.tapRow(list(sheet, 1), 0);
        send(sheet, "To the author");
        TestUtil.waitFor(() -> replies(ask).size() == 3);
        assertEquals("", replies(ask).getJSONObject(2).getString("remindUsername"));

        // The fan's reply is picked as the target again, but closing the sheet with its back
        // button and opening a new one means the next comment has an empty parentId and remindId.
        tapReply(list(sheet, 1), 0, 0);
        sheet.findViewById(R.id.comment_back).performClick();
        sheet = HomeSteps.dialog(row.findViewById(R.id.home_recom_commen_img));
        send(sheet, "To everyone");
        TestUtil.waitFor(() -> comments().size() == 2);
        assertEquals("", comments().getJSONObject(0).getString("parentId"));
        assertEquals("", comments().getJSONObject(0).getString("remindId"));
    }

    @Test
    public void aBlankCommentIsRefusedAndDeleteTakesOneCharacter() {
        Dialog sheet = sheet();
        list(sheet, 0);
        // With no text, send only shows the prompt toast, and the final check confirms that
        // nothing was stored.
        assertEquals(main.getString(R.string.comment_edit_com), TestUtil.toast(sheet.findViewById(R.id.comment_send)));
        EditText edit = sheet.findViewById(R.id.comment_edit);
        edit.setText("ok");
        // With the cursor at the end of "ok", each delete press takes one character from before
        // the cursor: "ok" becomes "o", then "".
        edit.setSelection(2);
        sheet.findViewById(R.id.comment_delete_emoji).performClick();
        assertEquals("o", edit.getText().toString());
        sheet.findViewById(R.id.comment_delete_emoji).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(0, comments().size());
    }

    @Test
    public void aCommentSentAfterLoadingMoreShowsTheFirstPageWithIt() {
        // 23 comments exceed the first page of 20; selecting row 19 and pulling the refresh view
        // up by 400 px loads the remaining 3, giving 23.
        for (int i = 1; i <= 23; i++) {
            HomeSteps.comment(author, postId, "Comment " + i, "");
        }
        Dialog sheet = sheet();
        ListView list = sheet.findViewById(R.id.comment_listv);
        TestUtil.waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        HomeSteps.redraw();
        TestUtil.pull(sheet.findViewById(R.id.comments_refresh), -400);
        TestUtil.waitFor(() -> list.getCount() == 23);
        send(sheet, "Newest");
        // Sending after loading more reloads the list to a first page of 20 with the new comment
        // at the top.
        TestUtil.waitFor(() -> list.getCount() == 20 && "Newest".equals(TestUtil.text(list, 0, R.id.comment_dialog_item_content)));
    }
}
