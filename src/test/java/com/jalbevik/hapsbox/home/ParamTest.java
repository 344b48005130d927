/*
 * Robolectric tests in which one user posts a work that carries a parameter set, and a second,
 * newly logged-in user takes that set from the home feed or from the practice screen. The results
 * are checked against the server's folder list, the messages the pad received and the locally
 * stored settings. postWithSet does the shared setup. In every test the login happens before
 * HomeSteps.start, so the main screen opens with that user.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.setting.SaveParamActivity;
import com.jalbevik.hapsbox.setting.Set_DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: a post's parameter set is downloaded into a folder of the user's, or applied to the
 * pad; a post without one says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamTest {

    /**
     * Media URLs the posts point to live under this path on the test server.
     */
    static final String FILES = ConfigurationUtils.server + "files/";
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh author; me is set only
     * where a test logs in and needs the token later.
     */
    JSONObject author = TestUtil.newUser(), me;
    MainActivity main;

    //作者的设置 (出厂值, 第一个音色换成 5 号) 存成参数, 发一个带它的作品
    String postWithSet(String title, String type) {
        // The returned set id is what newPost attaches to the post; aPostWithoutASetSaysSo passes
        // an empty string in its place.
        String set = HomeSteps.paramSet(author, "Set of " + title);
        return HomeSteps.newPost(author, title, type, FILES + "video/p.mp4", set, FILES + "p.png");
    }

    @Test
    public void downloadAPostsSetIntoAFolder() {
        // The nanoTime suffix keeps the title unique, so waitRow finds this post and not one left
        // on the server by an earlier run.
        String title = "With set " + System.nanoTime();
        postWithSet(title, "0");
        me = TestUtil.loginNewUser();
        // The folder is created before the main screen starts so the save screen lists it; its
        // pcId is used afterwards to read the saved set back from the server.
        String folder = TestUtil.call("parameter/addNewParamsCate", "loginToken", me.getString("loginToken"), "name", "Grooves")
                .getJSONObject("data").getString("pcId");
        main = HomeSteps.start();
        View row = HomeSteps.waitRow(HomeSteps.feed(main), title);
        Dialog offer = HomeSteps.dialog(row.findViewById(R.id.home_recom_down_img));
        Activity save = TestUtil.open(main, offer.findViewById(R.id.video_param_down));
        assertTrue(save instanceof SaveParamActivity);
        // Pending server replies must be handled and the list laid out before getChildCount counts
        // rows; a new user has exactly the one folder made above.
        HomeSteps.replies();
        ListView folders = save.findViewById(R.id.save_param_list);
        HomeSteps.redraw();
        assertEquals(1, folders.getChildCount());

        TestUtil.tapRow(folders, 0);
        // Tapping the folder saves the set and closes the screen; the confirmation toast is
        // awaited separately because it may come after the finish.
        TestUtil.waitFor(save::isFinishing);
        TestUtil.waitFor(() -> main.getString(R.string.control_save1_s).equals(ShadowToast.getTextOfLatestToast()));
        JSONArray mine = TestUtil.call("parameter/getParamsList", "loginToken", me.getString("loginToken"), "pcId", folder)
                .getJSONObject("data").getJSONArray("paramsList");
        assertEquals(1, mine.size());
        assertEquals("Set of " + title, mine.getJSONObject(0).getString("name"));
        // The saved copy keeps the original author's tId, not the downloader's.
        assertEquals(author.getString("tId"), mine.getJSONObject(0).getString("authorId"));
        // "5" is the first timbre's mid that postWithSet's set carries, which shows the stored
        // json is the author's set.
        assertEquals("5", mine.getJSONObject(0).getJSONObject("json").getJSONObject("periInfo").getJSONArray("timbreArray")
                .getJSONObject(0).getString("mid"));
    }

    @Test
    public void applyAPracticePostsSetToThePad() {
        String title = "Apply " + System.nanoTime();
        // The test expects this type "2" post to come first in the grid of the home_newnoci tab.
        postWithSet(title, "2");
        // Clears the pad's received messages before anything connects, so the checks below see
        // only this test's traffic.
        PadSteps.reset();
        TestUtil.loginNewUser();
        main = HomeSteps.start();
        PadSteps.connect();
        HomeSteps.tab(main, R.id.home_newnoci);
        GridView grid = main.findViewById(R.id.home_newnovi_grid);
        TestUtil.waitFor(() -> grid.getAdapter().getCount() > 0);
        TestUtil.tapRow(grid, 0);
        Activity practice = TestUtil.next(main);
        assertEquals(title, TestUtil.text(practice, R.id.practice_title));

        Dialog offer = HomeSteps.dialog(practice.findViewById(R.id.practice_down_img));
        HomeSteps.use(main, offer.findViewById(R.id.video_param_down_use));
        // received lists the pad's messages in order; both hex strings are compared exactly as
        // written, and the second must be the last one sent.
        assertTrue(PadSteps.received.contains("8080F035584C022A0500F7"));
        assertEquals("8080F035584C04030000F7", PadSteps.received.get(PadSteps.received.size() - 1));
        // Applying the set also stores it locally, which the first timbre's mid shows.
        assertEquals("5", Set_DateUtils.get_periInfo().getJSONArray("timbreArray").getJSONObject(0).getString("mid"));
    }

    @Test
    public void aPostWithoutASetSaysSo() {
        String title = "No set " + System.nanoTime();
        // An empty string in place of a set id makes a post that has no parameter set.
        HomeSteps.newPost(author, title, "0", FILES + "video/n.mp4", "", FILES + "n.png");
        TestUtil.loginNewUser();
        main = HomeSteps.start();
        View row = HomeSteps.waitRow(HomeSteps.feed(main), title);
        // For such a post the download icon shows the errordata toast instead of opening the offer
        // dialog.
        assertEquals(main.getString(R.string.errordata), TestUtil.toast(row.findViewById(R.id.home_recom_down_img)));
    }
}
