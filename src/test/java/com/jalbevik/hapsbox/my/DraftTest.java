/*
 * Runs the Drafts tab against drafts written straight into the release_save preference: two drafts
 * of a new logged-in user, both pointing at a parameter set saved on the server. One test previews
 * a draft, checks its title, tag and playing video, publishes it and checks it becomes the user's
 * latest post and leaves both the store and the grid; the other edits a draft and saves it as a
 * new draft beside the old ones.
 */
package com.jalbevik.hapsbox.my;

import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.my.MySteps.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.add.ImgVides_ReleaseActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.video.MyVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.Jzvd;

/**
 * Job 2: a draft on the Drafts tab is previewed (its video plays), published as it is, or edited
 * and saved again (publishing an edited draft: add/DraftTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    JSONObject me;
    MainActivity main;
    GridView grid;

    @Before
    public void twoDrafts() {
        me = TestUtil.loginNewUser();
        String set = MySteps.paramSet(me, "My kit", "");
        JSONArray drafts = new JSONArray();
        // Stored order is Second then First, and the grid shows them in that order: row 0 is
        // Second, row 1 is First.
        drafts.add(draft("Second", set));
        drafts.add(draft("First", set));
        // The drafts are stored before MainActivity is built, so they are already there when the
        // Drafts tab first shows.
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("release_save", drafts.toJSONString());
        main = MySteps.openMy();
        TestUtil.click(main, R.id.my_fragment_local);
        grid = main.findViewById(R.id.myfragment_local_gri);
    }

    //草稿, 键如 add/ImgVides_ReleaseActivity 存的 (视频和封面已上传)
    JSONObject draft(String title, String set) {
        JSONObject d = new JSONObject();
        d.put("loginToken", me.getString("loginToken"));
        d.put("userId", me.getString("tId"));
        d.put("type", "0");
        d.put("title", title);
        d.put("content", title + " take");
        // Video and cover URLs are built from the title, so each draft's URL is distinct and can
        // be checked in the preview.
        d.put("video", ConfigurationUtils.server + "files/vides/" + title + ".mp4");
        d.put("images", JSONArray.parseArray("[\"" + ConfigurationUtils.server + "files/imgs/" + title + ".png\"]"));
        d.put("parameterId", set);
        d.put("longitude", "114.06");
        d.put("latitude", "22.54");
        // The leading space is kept: the preview must show the tag exactly as stored.
        d.put("tag", " #rock#");
        d.put("isPublic", "0");
        d.put("friend", new JSONArray());
        d.put("address", "Shenzhen Bay");
        d.put("friend_s", new JSONArray());
        // Stored as a JSON string built by hand, not as an object; set is the tId returned by
        // paramSet.
        d.put("parameterId_s", "{\"parameter_id\":\"" + set + "\",\"parameter_name\":\"My kit\"}");
        d.put("images_s", new JSONArray());
        return d;
    }

    Fragment_local_videoActivity preview(int row) {
        TestUtil.tapRow(grid, row);
        // Tapping a row starts a Fragment_local_videoActivity, which next returns typed.
        return TestUtil.next(main, Fragment_local_videoActivity.class);
    }

    JSONArray posts() {
        return as(me, "post/getPostmsList", "type", "0").getJSONArray("postmsList");
    }

    String drafts() {
        StringBuilder titles = new StringBuilder();
        for (Object d : JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save"))) {
            // Titles in stored order, each followed by ';', e.g. "Second;First;" right after
            // setup.
            titles.append(((JSONObject) d).getString("title")).append(';');
        }
        return titles.toString();
    }

    @Test
    public void aDraftPlaysAndIsPublishedWithItsPlace() {
        Fragment_local_videoActivity screen = preview(1);
        assertEquals("First", text(screen, R.id.local_practice_title));
        assertEquals(" #rock#", text(screen, R.id.local_practice_muis_type));
        MyVideoPlayer player = screen.findViewById(R.id.local_video_vide);
        assertEquals(ConfigurationUtils.server + "files/vides/First.mp4", player.jzDataSource.getCurrentUrl());
        // Either state passes, since playback may still be preparing when the check runs.
        assertTrue(player.state == Jzvd.STATE_PREPARING || player.state == Jzvd.STATE_PLAYING);

        screen.findViewById(R.id.local_practice_muis_release).performClick();
        TestUtil.waitFor(screen::isFinishing);
        // Entry 0 of the user's posts is the one just published.
        JSONObject post = posts().getJSONObject(0);
        assertEquals("First", post.getString("title"));
        assertEquals("Shenzhen Bay", post.getString("address"));
        // Publishing removes that draft from the store and from the grid.
        assertEquals("Second;", drafts());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void anEditedDraftIsSavedAgain() {
        Fragment_local_videoActivity screen = preview(0);
        ImgVides_ReleaseActivity composer = TestUtil.open(screen, R.id.local_practice_muis_edit, ImgVides_ReleaseActivity.class);
        assertEquals("Second", text(composer, R.id.release_title));
        ((TextView) composer.findViewById(R.id.release_title)).setText("Second, again");
        composer.findViewById(R.id.release_draft).performClick();
        TestUtil.waitFor(composer::isFinishing);
        // The edited draft is saved as a new entry in front; the Second it came from stays.
        assertEquals("Second, again;Second;First;", drafts());
        // The grid refreshes after the composer closes, so this waits for the third row.
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("Second, again", text(preview(0), R.id.local_practice_title));
    }
}
