/*
 * Tests the own profile page and another user's profile. @Before creates two users, a post for
 * each, and a follow, a like and a visit in both directions, so that every counter on me's page
 * reads 1. countersWorksLikesAndDrafts checks those counters and the three tabs. The following
 * list leads to the other user's profile, which records a visit and reaches their post's kit.
 * emptyTabsSayThereIsNothing logs in a further new user. The last test pages through likes and
 * checks that they reload without repeats.
 */
package com.jalbevik.hapsbox.my;

import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.my.MySteps.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.setting.Down_videoparamDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1: the own profile page with its counters and its Works, Likes and Drafts tabs; another
 * user's profile, reached from the following list, records a visit and offers their works' set.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    JSONObject me, other;
    /**
     * Post ids: mine belongs to me, and theirs belongs to other and carries a parameter set.
     */
    String mine, theirs;

    /**
     * other follows me, likes mine and views my info; me follows other and likes theirs, so the
     * fans, likes, following and visitor counters all start at 1.
     */
    @Before
    public void fanWhoLikesAndVisits() {
        other = TestUtil.newUser();
        me = TestUtil.loginNewUser();
        mine = TestUtil.newPost(me, "Mine");
        // theirs is created with a parameter set from MySteps.paramSet; the post screen's download
        // sheet relies on it later.
        theirs = TestUtil.newPost(other, "Theirs", MySteps.paramSet(other, "Their kit", ""));
        as(other, "user/addFriends", "friendId", me.getString("tId"));
        as(other, "post/likePostms", "postId", mine);
        as(other, "user/getUserInfo", "otherId", me.getString("tId"));
        as(me, "user/addFriends", "friendId", other.getString("tId"));
        as(me, "post/likePostms", "postId", theirs);
    }

    @Test
    public void countersWorksLikesAndDrafts() {
        JSONArray drafts = JSONArray.parseArray("[{\"title\":\"Draft one\",\"images\":[]}]");
        // Drafts are kept in the preferences under release_save as a JSON array, and the Drafts
        // tab lists them from there.
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("release_save", drafts.toJSONString());
        // The rename happens on the server after login, so the shown name shows the page loading
        // the profile from the server.
        as(me, "user/updateUserInfo", "nikeName", "Renamed elsewhere");
        MainActivity main = MySteps.openMy();
        // The visitor counter is used as the sign that the profile data has arrived before the
        // other counters are read.
        TestUtil.waitFor(() -> "1".equals(text(main, R.id.my_fragment_visito)));
        assertEquals("Renamed elsewhere", text(main, R.id.my_fragment_name));
        assertEquals("1", text(main, R.id.my_fragment_fans));
        assertEquals("1", text(main, R.id.my_fragment_praise));
        assertEquals("1", text(main, R.id.my_fragment_fouc));

        GridView works = main.findViewById(R.id.myfragment_work_gri);
        TestUtil.waitFor(() -> works.getAdapter().getCount() == 1);
        assertEquals("1", text(works, 0, R.id.fragment_work_text));

        main.findViewById(R.id.my_fragment_like).performClick();
        GridView likes = main.findViewById(R.id.myfragment_like_gri);
        TestUtil.waitFor(() -> likes.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, likes.getVisibility());

        TestUtil.click(main, R.id.my_fragment_local);
        GridView local = main.findViewById(R.id.myfragment_local_gri);
        assertEquals("Draft one", text(local, 0, R.id.fragment_local_text));
    }

    @Test
    public void emptyTabsSayThereIsNothing() {
        // A second fresh login replaces the @Before user, so this account has no works and no
        // likes.
        TestUtil.loginNewUser();
        MainActivity main = MySteps.openMy();
        main.findViewById(R.id.my_fragment_like).performClick();
        View likes = main.findViewById(R.id.myfragment_like_lin);
        TestUtil.waitFor(() -> likes.findViewById(R.id.nodata_lin).isShown());
        // Once the empty notice shows, the loading indicator inside it is gone.
        assertEquals(View.GONE, likes.findViewById(R.id.nodata_loading).getVisibility());
        TestUtil.click(main, R.id.my_fragment_work);
        assertTrue(main.findViewById(R.id.myfragment_work_lin).findViewById(R.id.nodata_lin).isShown());
    }

    @Test
    public void anotherUsersProfileFromTheFollowingList() {
        MainActivity main = MySteps.openMy();
        MyFragmentnumActivity following = TestUtil.open(main, R.id.my_fragment_fouc_lin, MyFragmentnumActivity.class);
        ListView rows = following.findViewById(R.id.myfragment_num_listv);
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 1);
        TestUtil.tapRow(rows, 0);
        User_inforActivity profile = TestUtil.next(following, User_inforActivity.class);
        TestUtil.waitFor(() -> other.getString("nikeName").equals(text(profile, R.id.userinfor_name)));
        assertEquals("1", text(profile, R.id.userinfor_fans));
        // Opening other's profile made me their visitor, and the server lists me first.
        JSONArray visitors = as(other, "massage/getVisitorList").getJSONArray("visitorList");
        assertEquals(me.getString("tId"), visitors.getJSONObject(0).getString("tId"));

        GridView works = profile.findViewById(R.id.myfragment_work_gri);
        TestUtil.waitFor(() -> works.getAdapter().getCount() == 1);
        TestUtil.tapRow(works, 0);
        NewNovic_PracticeActivity post = TestUtil.next(profile, NewNovic_PracticeActivity.class);
        TestUtil.waitFor(() -> "Theirs".equals(text(post, R.id.practice_muis_name)));
        TestUtil.click(post, R.id.practice_down_img);
        // The download button opens a sheet; its download row is shown because theirs carries a
        // parameter set.
        Down_videoparamDialog sheet = (Down_videoparamDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.findViewById(R.id.video_param_down).isShown());
    }

    @Test
    public void likesLoadedPastTheFirstPageAreNotRepeatedWhenTheTabShowsAgain() {
        // These 20 likes plus theirs from @Before make 21 liked posts, one more than the first
        // page of 20 holds.
        for (int i = 0; i < 20; i++) {
            as(me, "post/likePostms", "postId", TestUtil.newPost(other, "More " + i));
        }
        MainActivity main = MySteps.openMy();
        main.findViewById(R.id.my_fragment_like).performClick();
        GridView likes = main.findViewById(R.id.myfragment_like_gri);
        TestUtil.waitFor(() -> likes.getAdapter().getCount() == 20);
        // Scrolls to the bottom so that the pull that follows loads the next page, bringing the
        // count to 21.
        main.findViewById(R.id.my_newnovi_scroll).scrollTo(0, 100000);
        TestUtil.pull(main.findViewById(R.id.my_newnovi_refresh), -600);
        TestUtil.waitFor(() -> likes.getAdapter().getCount() == 21);
        main.findViewById(R.id.my_fragment_work).performClick();
        main.findViewById(R.id.my_fragment_like).performClick();
        // Leaving the Likes tab and coming back reloads it: the count must drop back to the first
        // page of 20, not keep or add to the 21 already loaded.
        TestUtil.waitFor(() -> likes.getAdapter().getCount() != 21);
        assertEquals(20, likes.getAdapter().getCount());
    }
}
