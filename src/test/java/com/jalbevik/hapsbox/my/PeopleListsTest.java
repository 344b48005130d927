/*
 * Tests the My tab's fans, likes-received, following and visitors lists. Each test first builds
 * server state through MySteps.as calls made as different users, and only then opens the My tab.
 * It checks both what each list screen shows and, through following(), what the server records
 * after each follow toggle. main must be assigned before list() is called, because list() opens
 * every screen from it.
 */
package com.jalbevik.hapsbox.my;

import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.my.MySteps.as;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the fans, likes received, following and visitors lists of the My tab, with follow and
 * unfollow on the fans and following rows and each row opening its user or post.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest {

    /**
     * Each test assigns this from MySteps.openMy() after its server setup, and list() opens
     * screens from it.
     */
    MainActivity main;

    /**
     * Opens the list behind the counter view with the given id, then waits until the adapter holds
     * exactly `rows` rows, so the assertions that follow see a loaded list.
     */
    MyFragmentnumActivity list(int counter, int rows) {
        MyFragmentnumActivity screen = TestUtil.open(main, counter, MyFragmentnumActivity.class);
        ListView list = screen.findViewById(R.id.myfragment_num_listv);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == rows);
        return screen;
    }

    //点第 0 行的关注按钮, 等它显示 label
    static void toggle(MyFragmentnumActivity screen, int button, int label) {
        // Looks the list up again on every call, so the helper works for any of the list screens,
        // which all share this ListView id.
        ListView list = screen.findViewById(R.id.myfragment_num_listv);
        // getView with a null convertView builds row 0 from the adapter, and the click goes to
        // that view's button.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        // The expected label is resolved once from its string resource, before the wait starts
        // polling.
        String want = screen.getString(label);
        TestUtil.waitFor(() -> want.equals(text(list, 0, button)));
    }

    //替身上 me 关注的人数
    static int following(JSONObject me) {
        // Reads the server's list, not the screen, so the count confirms that a toggle actually
        // reached the backend.
        return as(me, "user/getFriendsList").getJSONArray("friendsList").size();
    }

    @Test
    public void fansLikesFollowingAndVisitors() {
        // fan follows me and likes my post, me follows idol, and idol requests my user info, which
        // is what puts idol on my visitors list.
        JSONObject fan = TestUtil.newUser(), idol = TestUtil.newUser();
        JSONObject me = TestUtil.loginNewUser();
        String post = TestUtil.newPost(me, "Mine");
        as(fan, "user/addFriends", "friendId", me.getString("tId"));
        as(fan, "post/likePostms", "postId", post);
        as(me, "user/addFriends", "friendId", idol.getString("tId"));
        as(idol, "user/getUserInfo", "otherId", me.getString("tId"));
        main = MySteps.openMy();

        MyFragmentnumActivity fans = list(R.id.my_fragment_fans_lin, 1);
        assertEquals("My fans", text(fans, R.id.myfragment_num_title));
        // me already follows idol, so following the fan back makes 2, and unfollowing drops it
        // back to 1.
        toggle(fans, R.id.item_fans_state, R.string.fans_haves);
        assertEquals(2, following(me));
        toggle(fans, R.id.item_fans_state, R.string.fans_focu);
        assertEquals(1, following(me));

        MyFragmentnumActivity likes = list(R.id.my_fragment_praise_lin, 1);
        ListView rows = likes.findViewById(R.id.myfragment_num_listv);
        assertEquals(fan.getString("nikeName"), text(rows, 0, R.id.item_praise_name));
        TestUtil.tapRow(rows, 0);
        // The liked-post row opens the post screen with the liked post's id in the postmsId extra.
        assertEquals(post, TestUtil.next(likes, NewNovic_PracticeActivity.class).getIntent().getStringExtra("postmsId"));

        MyFragmentnumActivity following = list(R.id.my_fragment_fouc_lin, 1);
        // At this point me follows only idol, because the fan was just unfollowed, so unfollowing
        // idol leaves 0 and following again leaves idol as the first and only entry.
        toggle(following, R.id.item_focu_state, R.string.fans_focu);
        assertEquals(0, following(me));
        toggle(following, R.id.item_focu_state, R.string.fans_focuhave);
        assertEquals(idol.getString("tId"), as(me, "user/getFriendsList").getJSONArray("friendsList").getJSONObject(0).getString("friendId"));

        MyFragmentnumActivity visitors = list(R.id.my_fragment_visito_lin, 1);
        rows = visitors.findViewById(R.id.myfragment_num_listv);
        // With one visitor row present, the empty-list view is hidden.
        assertEquals(View.GONE, visitors.findViewById(R.id.myfragment_num_no).getVisibility());
        TestUtil.tapRow(rows, 0);
        assertEquals(idol.getString("tId"), TestUtil.next(visitors, User_inforActivity.class).getIntent().getStringExtra("user_id"));
    }

    @Test
    public void ownFansListStillFollowsAfterAFansFansList() {
        JSONObject fan = TestUtil.newUser();
        JSONObject me = TestUtil.loginNewUser();
        as(fan, "user/addFriends", "friendId", me.getString("tId"));
        main = MySteps.openMy();
        MyFragmentnumActivity fans = list(R.id.my_fragment_fans_lin, 1);
        TestUtil.tapRow(fans.findViewById(R.id.myfragment_num_listv), 0);
        User_inforActivity profile = TestUtil.next(fans, User_inforActivity.class);
        // the fan's own fans, then back to the profile and back to my fans
        TestUtil.open(profile, R.id.userinfor_fans_lin, MyFragmentnumActivity.class).finish();
        profile.finish();

        toggle(fans, R.id.item_fans_state, R.string.fans_haves);
        // me followed nobody before, so following the fan back gives a count of 1.
        assertEquals(1, following(me));
    }
}
