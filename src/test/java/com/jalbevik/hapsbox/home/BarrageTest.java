/*
 * Creates a post with one comment plus a newer post, so the commented one is second in the feed,
 * then swipes to it. It watches the row's barrage layer collect the comment text. Tapping the
 * barrage button clears the layer and sets HomeFragment.is_tan to 0, and a second tap brings the
 * comment back.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * Job 2: the comments of the playing post move over its video as barrages; the row's barrage
 * button switches them off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrageTest {

    @Test
    public void commentsMoveOverThePlayingVideoUntilSwitchedOff() {
        JSONObject author = TestUtil.newUser();
        String title = "Barrage " + System.nanoTime();
        String postId = TestUtil.newPost(author, title);
        HomeSteps.comment(author, postId, "Nice groove", "");
        // The newer post lands on top, so the commented post is reached by swiping to position 1,
        // which also makes it the playing one.
        TestUtil.newPost(author, "On top " + System.nanoTime());
        TestUtil.loginNewUser();
        RecyclerView feed = HomeSteps.feed(HomeSteps.start());
        TestUtil.waitFor(() -> feed.getChildCount() > 0);

        View row = HomeSteps.swipe(feed, 1);
        assertEquals(title, TestUtil.text(row, R.id.home_recom_music_name));
        ViewGroup barrages = row.findViewById(R.id.home_recom_tan_text);
        // The returned list keeps filling through a hierarchy listener, so the waits below also
        // see barrages added after this call.
        List<String> shown = HomeSteps.barrages(barrages);
        TestUtil.waitFor(() -> shown.contains("Nice groove"));
        assertTrue(barrages.isShown());

        TestUtil.click(row, R.id.home_recom_tan);
        assertEquals(0, HomeFragment.is_tan);
        assertEquals(0, barrages.getChildCount());
        // Clearing the record and then idling five seconds shows that no barrage view is added
        // while barrages are off.
        shown.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(), shown);

        row.findViewById(R.id.home_recom_tan).performClick();
        TestUtil.waitFor(() -> shown.contains("Nice groove"));
    }
}
