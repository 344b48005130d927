/*
 * Tests the novice tab and the practice screen it opens, using posts that a fresh named author
 * creates on the server. Type "1" posts fill the featured area and type "2" posts fill the grid;
 * their videos and images are addressed under FILES. novice() logs in a new user, starts the app,
 * switches to the novice tab and waits until the grid adapter has items; it also sets main, which
 * the practice tests open screens from. The last test reaches the practice screen through a search
 * instead, where the like and share controls are shown and a second user's earlier like sets the
 * starting count.
 */
package com.jalbevik.hapsbox.home;

import static com.jalbevik.hapsbox.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.view.video.MyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.jzvd.Jzvd;

/**
 * Job 7: the novice tab (featured posts and the grid) and the practice screen they open: it
 * plays, shows the score, barrages and comments; opened from a search it also likes and shares.
 */
@RunWith(RobolectricTestRunner.class)
public class NoviceTest {

    /**
     * Base address for post videos and images on the server set in ConfigurationUtils.
     */
    static final String FILES = ConfigurationUtils.server + "files/";
    /**
     * A field initializer, so each test gets its own author with a unique nickname.
     */
    JSONObject author = HomeSteps.author("Teacher" + System.nanoTime());
    MainActivity main;

    //打开首页的新手页, 等精选和列表都到了
    View novice() {
        TestUtil.loginNewUser();
        main = HomeSteps.start();
        HomeSteps.tab(main, R.id.home_newnoci);
        View tab = main.findViewById(R.id.home_newnovi_scroll);
        GridView grid = tab.findViewById(R.id.home_newnovi_grid);
        TestUtil.waitFor(() -> grid.getAdapter().getCount() > 0);
        return tab;
    }

    @Test
    public void noviceTabOpensFeaturedPostsAndGridPostsForPractice() {
        String featured = "Featured " + System.nanoTime(), lesson = "Lesson " + System.nanoTime();
        // The featured post has an empty parameterId and the lesson has "p1"; below, only the
        // lesson's practice screen shows the download image.
        HomeSteps.newPost(author, featured, "1", FILES + "video/a.mp4", "", FILES + "a.png");
        HomeSteps.newPost(author, lesson, "2", FILES + "video/b.mp4", "p1", FILES + "b.png");
        View tab = novice();
        GridView grid = tab.findViewById(R.id.home_newnovi_grid);
        // The featured block shows separately from the grid, so the test waits for it and then
        // redraws so grid row 0 is laid out.
        TestUtil.waitFor(() -> tab.findViewById(R.id.home_newnovi_rela1).isShown());
        HomeSteps.redraw();
        assertEquals(lesson, text(grid.getChildAt(0), R.id.newnovice_item_text));

        Activity practice = TestUtil.open(main, tab.findViewById(R.id.home_newnovi_img1));
        assertEquals(featured, text(practice, R.id.practice_title));
        for (int id : new int[]{R.id.practice_muis_photo_lin, R.id.practice_muis_like_img, R.id.practice_muis_share_img,
                R.id.practice_down_img}) {
            // Opened from the featured block, the practice screen hides the photo strip, like,
            // share and download controls.
            assertEquals(View.GONE, practice.findViewById(id).getVisibility());
        }
        TestUtil.tapRow(grid, 0);
        practice = TestUtil.next(main);
        assertEquals(lesson, text(practice, R.id.practice_title));
        assertTrue(practice.findViewById(R.id.practice_down_img).isShown());
        assertEquals(View.GONE, practice.findViewById(R.id.practice_muis_like_img).getVisibility());
    }

    @Test
    public void practiceScreenPlaysShowsTheScoreBarragesAndComments() {
        String title = "Practice " + System.nanoTime();
        // The first image is the cover and the rest are score pages, so the score screen's pager
        // holds 2 pages and its no-score view is gone.
        String postId = HomeSteps.newPost(author, title, "2", FILES + "video/c.mp4", "", FILES + "cover.png", FILES + "page1.png",
                FILES + "page2.png");
        HomeSteps.comment(author, postId, "Keep time", "");
        View tab = novice();
        TestUtil.tapRow(tab.findViewById(R.id.home_newnovi_grid), 0);
        Activity practice = TestUtil.next(main);
        assertEquals(title, text(practice, R.id.practice_title));
        MyVideoPlayer player = practice.findViewById(R.id.video_vide);
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        // The barrage record is started before the toggles so that no barrage added after
        // switching back on is missed.
        List<String> shown = HomeSteps.barrages(practice.findViewById(R.id.practice_tan));
        // The first tap turns barrages off and shows the off icon; the second turns them on, and
        // the post's comment then flies as a barrage.
        TestUtil.click(practice, R.id.practice_tanimg);
        assertEquals(R.mipmap.home_tan_of, TestUtil.image(practice.findViewById(R.id.practice_tanimg)));
        practice.findViewById(R.id.practice_tanimg).performClick();
        TestUtil.waitFor(() -> shown.contains("Keep time"));
        assertEquals(R.mipmap.home_tan_on, TestUtil.image(practice.findViewById(R.id.practice_tanimg)));

        Activity score = TestUtil.open(practice, R.id.practice_muis_spce);
        assertEquals(2, ((ViewPager) score.findViewById(R.id.song_pager)).getAdapter().getCount());
        assertEquals(View.GONE, score.findViewById(R.id.song_no).getVisibility());

        // The counter starts at "1" for the author's comment; after sending, both the screen and
        // the server's commentCount show 2.
        assertEquals("1", text(practice, R.id.practice_commen_text));
        Dialog sheet = HomeSteps.dialog(practice.findViewById(R.id.practice_commen_img));
        ((EditText) sheet.findViewById(R.id.comment_edit)).setText("Learning it");
        sheet.findViewById(R.id.comment_send).performClick();
        TestUtil.waitFor(() -> "2".equals(text(practice, R.id.practice_commen_text)));
        assertEquals("2", HomeSteps.post(author, postId).getString("commentCount"));
    }

    @Test
    public void aFoundPostIsLikedUnlikedAndSharedOnThePracticeScreen() {
        String title = "Found " + System.nanoTime();
        String postId = HomeSteps.newPost(author, title, "0", FILES + "video/d.mp4", "", FILES + "d.png");
        JSONObject fan = TestUtil.newUser();
        // Another user likes the post first, so the count starts at 1, goes to 2 on me's like and
        // back to 1 on the unlike.
        TestUtil.call("post/likePostms", "loginToken", fan.getString("loginToken"), "postId", postId);
        JSONObject me = TestUtil.loginNewUser();
        main = HomeSteps.start();
        Activity search = TestUtil.open(main, R.id.home_share);
        ((TextView) search.findViewById(R.id.search_edit)).setText(title);
        Activity results = TestUtil.open(search, R.id.search_sousuo);
        GridView works = results.findViewById(R.id.search_two_work_grid);
        TestUtil.waitFor(() -> works.getAdapter().getCount() == 1);
        TestUtil.tapRow(works, 0);
        Activity practice = TestUtil.next(results);
        // Opened from search results, the practice screen starts with barrages on.
        assertEquals(R.mipmap.home_tan_on, TestUtil.image(practice.findViewById(R.id.practice_tanimg)));
        assertEquals(author.getString("nikeName"), text(practice, R.id.practice_muis_names));

        View like = practice.findViewById(R.id.practice_muis_like_img);
        assertEquals("1", text(practice, R.id.practice_muis_like_text));
        assertEquals("Liked", TestUtil.toast(like));
        assertEquals("2", text(practice, R.id.practice_muis_like_text));
        assertEquals(R.mipmap.home_like_on, TestUtil.image(like));
        assertEquals("Like removed", TestUtil.toast(like));
        assertEquals("1", text(practice, R.id.practice_muis_like_text));
        assertEquals(R.mipmap.home_like_of, TestUtil.image(like));
        assertEquals("1", HomeSteps.post(me, postId).getString("likeCount"));

        Dialog share = HomeSteps.dialog(practice.findViewById(R.id.practice_muis_share_img));
        assertTrue(share.findViewById(R.id.share_report).isShown());
        // The share dialog shows report and hides delete for a post the viewer did not write.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.share_detele).getVisibility());
    }
}
