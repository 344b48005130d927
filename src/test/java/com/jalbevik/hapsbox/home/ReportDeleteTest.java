/*
 * Robolectric tests of the share sheet's report and delete actions. Another user opens the report
 * reasons through reasons(), picks a reason and confirms, and the test checks the dialogs and
 * toasts, including the refusals for an empty "other" reason and for a token that has been logged
 * out. The delete test opens the user's own post from the My tab's works and checks that the post
 * disappears from the grid and from the server.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: report a post (a reason, then confirm) and delete one's own post; the refusals on the
 * way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDeleteTest {

    /**
     * These initializers run for every test instance, so each test creates a new author and post
     * on the server before the method starts, even the delete test, which does not use them.
     */
    JSONObject author = TestUtil.newUser();
    String title = "Report " + System.nanoTime();
    String postId = TestUtil.newPost(author, title);
    JSONObject me;
    MainActivity main;

    //首页这个作品的分享框里点举报, 返回举报理由框
    Dialog reasons() {
        me = TestUtil.loginNewUser();
        main = HomeSteps.start();
        View row = HomeSteps.waitRow(HomeSteps.feed(main), title);
        Dialog share = HomeSteps.dialog(row.findViewById(R.id.home_recom_share_img));
        // The report item is visible on another user's post; deleteOwnPostFromMyWorks checks that
        // it is hidden on one's own.
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_report).getVisibility());
        Dialog reasons = HomeSteps.dialog(share.findViewById(R.id.share_report));
        // Opening the reasons dialog closes the share sheet.
        assertFalse(share.isShowing());
        return reasons;
    }

    @Test
    public void reportAPostForAReason() {
        Dialog reasons = reasons();
        Dialog confirm = HomeSteps.dialog(reasons.findViewById(R.id.report_spam));
        // The spam reason needs no text, so the free-text field stays hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.report_is_content).getVisibility());
        assertEquals("Report sent, we will look into it", TestUtil.toast(confirm.findViewById(R.id.report_is_comple)));
        // Lets the report reply run on the main looper; that is what closes both dialogs.
        TestUtil.idle();
        assertFalse(confirm.isShowing());
        assertFalse(reasons.isShowing());
    }

    @Test
    public void anOtherReasonMustBeWrittenAndALoggedOutUserCannotReport() {
        Dialog reasons = reasons();
        Dialog confirm = HomeSteps.dialog(reasons.findViewById(R.id.report_other));
        TextView why = confirm.findViewById(R.id.report_is_content);
        assertTrue(why.isShown());
        // With the "other" reason, an empty text is refused with the report_other_edit toast.
        assertEquals(main.getString(R.string.report_other_edit), TestUtil.toast(confirm.findViewById(R.id.report_is_comple)));

        // Logging out on the server makes the token the app still holds invalid.
        TestUtil.call("user/userLogout", "loginToken", me.getString("loginToken"));
        why.setText("Copied from my channel");
        assertEquals("Unknown or expired loginToken, please log in again", TestUtil.toast(confirm.findViewById(R.id.report_is_comple)));
        // After a refusal both dialogs stay open, so the user can retry.
        assertTrue(confirm.isShowing());
        assertTrue(reasons.isShowing());
    }

    @Test
    public void deleteOwnPostFromMyWorks() {
        me = TestUtil.loginNewUser();
        String mine = TestUtil.newPost(me, "Mine " + System.nanoTime());
        main = HomeSteps.start();
        TestUtil.click(main, R.id.main_my);
        GridView works = main.findViewById(R.id.myfragment_work_gri);
        // A new user has only the post made above, so the grid must reach exactly one item.
        TestUtil.waitFor(() -> works.getAdapter().getCount() == 1);
        TestUtil.tapRow(works, 0);
        Activity practice = TestUtil.next(main);
        // The practice screen loads the title after it opens, so the test waits for it.
        TestUtil.waitFor(() -> TestUtil.text(practice, R.id.practice_title).startsWith("Mine"));

        Dialog share = HomeSteps.dialog(practice.findViewById(R.id.practice_muis_share_img));
        assertEquals(View.GONE, share.findViewById(R.id.share_report).getVisibility());
        share.findViewById(R.id.share_detele).performClick();
        TestUtil.waitFor(practice::isFinishing);
        assertFalse(share.isShowing());
        TestUtil.idle();
        // Once the practice screen closes, the works grid is refreshed without the deleted post.
        assertEquals(0, works.getAdapter().getCount());
        // HomeSteps.post fails with an AssertionError carrying the server's message; if it returns
        // instead, the IllegalStateException is not caught here and fails the test.
        try {
            HomeSteps.post(me, mine);
            throw new IllegalStateException("the post is still there");
        } catch (AssertionError e) {
            assertEquals("post/getPostDetail: This post does not exist or was deleted", e.getMessage());
        }
    }
}
