/*
 * Exercises the post screen end to end against the backend. Users, friendships and a parameter set
 * are made through TestUtil.call, the post is published through the UI, and the stored post is
 * read back with post/getPostDetail using the postmsId extra of the screen that opens afterwards.
 * The location, the geocoder shadow (Places) and the gallery rows are set before the screens that
 * read them are opened. A second test checks that friend ticks are kept across a search in the
 * friends list.
 */
package com.jalbevik.hapsbox.add;

import static com.jalbevik.hapsbox.TestUtil.click;
import static com.jalbevik.hapsbox.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.flowtaglayout.FlowTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;

/**
 * Composing and publishing a post from the Add tab: title, text, tags (one added and removed
 * again), an @friend, a place, two photos, a parameter set, private and saved to the album; the
 * video and images are uploaded and the backend stand-in holds the post. A draft looked at before
 * stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddSteps.Places.class)
public class PublishTest {

    /**
     * Opens the tag dialog, fills its text box and confirms it; it works on the latest dialog
     * shown, so it has to run right after the tag button's click.
     */
    static void tag(Activity release, String text) {
        click(release, R.id.release_tag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.reletag_edit)).setText(text);
        click(dialog, R.id.reletag_comple);
    }

    @Test
    public void publishesTheComposedPost() {
        MainActivity main = AddSteps.openAddTab();
        String token = AddSteps.me.getString("loginToken");
        JSONObject friend = TestUtil.newUser();
        TestUtil.call("user/addFriends", "loginToken", token, "friendId", friend.getString("tId"));
        // The returned tId is what the post's parameterId must equal at the end.
        String param = TestUtil.call("parameter/addNewParams", "loginToken", token, "name", "Rock kit", "json", "{}")
                .getJSONObject("data").getString("tId");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The place screen reads this last known network location, which has the same coordinates
        // as the Address below.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Address square = new Address(Locale.getDefault());
        square.setLocality("Shanghai");
        square.setFeatureName("People's Square");
        square.setLatitude(31.23);
        square.setLongitude(121.47);
        // Places.near is a static list that outlives a single test, so it is emptied first; the
        // shadowed Geocoder returns it for any coordinates.
        AddSteps.Places.near.clear();
        AddSteps.Places.near.add(square);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Unlike the chooser test, these photo files exist on disk, because put fills them with
        // the clip's bytes; b.png was added last, so it is listed first.
        for (String photo : new String[]{"a.png", "b.png"}) {
            AddSteps.gallery(AddSteps.put(new File(camera, photo)).getPath(), -1);
        }

        // a draft saved earlier, looked at in the My tab before this post
        String draft = "[{\"title\":\"Old draft\",\"tag\":\"\",\"video\":\"" + ConfigurationUtils.server + "files/video/old.mp4\","
                + "\"images\":[\"" + ConfigurationUtils.server + "files/postimage/old.png\"]}]";
        // The draft is written straight into the preferences, opened from the My tab's local list
        // and closed, and then the Add tab is shown again; the last assertion compares against
        // this same string.
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("release_save", draft);
        click(main, R.id.main_my);
        click(main, R.id.my_fragment_local);
        TestUtil.tapRow(main.findViewById(R.id.myfragment_local_gri), 0);
        click(TestUtil.next(main), R.id.local_practice_back);
        click(main, R.id.main_add);

        Activity release = AddSteps.releaseOfChosenVideo(main);
        TestUtil.type(release, R.id.release_title, "First groove");
        TestUtil.type(release, R.id.release_content, "Played on the pad");
        tag(release, "rock");
        tag(release, "live");
        FlowTagLayout tags = release.findViewById(R.id.release_tag_text);
        // Child 1 is the second tag, "live"; clicking it brings up a dialog, and confirming that
        // dialog removes the tag, so only "rock" is left.
        tags.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reletag_comple).performClick();
        assertEquals(1, tags.getChildCount());

        Activity friends = TestUtil.open(release, R.id.release_friends);
        ListView friendList = friends.findViewById(R.id.friends_list);
        // The list loads from the backend, so the test waits for the single friend added above.
        TestUtil.waitFor(() -> friendList.getAdapter().getCount() == 1);
        TestUtil.tapRow(friendList, 0);
        click(friends, R.id.friends_copmle);
        TestUtil.back(release, friends);
        assertEquals("@" + friend.getString("nikeName"), text(release, R.id.release_friends_text));

        Activity place = TestUtil.open(release, R.id.release_address);
        // The returned text shows that row 2 is the row carrying the geocoded address.
        TestUtil.tapRow(place.findViewById(R.id.location_list), 2);
        TestUtil.back(release, place);
        assertEquals("People's Square", text(release, R.id.release_address_text));
        // 再开时没有定位: 完成取回第一行, 不越界
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        place = TestUtil.open(release, R.id.release_address);
        click(place, R.id.location_copmle);
        assertTrue(place.isFinishing());
        TestUtil.back(release, place);
        // With the location back, row 2 is chosen again so that the address can be checked on the
        // published post.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        place = TestUtil.open(release, R.id.release_address);
        TestUtil.tapRow(place.findViewById(R.id.location_list), 2);
        TestUtil.back(release, place);

        AddSteps.photos(release, 2);
        AddSteps.param(release);
        assertEquals("Rock kit", text(release, R.id.release_param_text));
        // Private shows up as isPublic "1" in the stored post.
        click(release, R.id.release_private);
        // Saving to the album is what produces the digits-named mp4 checked at the end.
        click(release, R.id.release_save);

        click(release, R.id.release_rele);
        // TestUtil.started gives the intent of the screen opened after publishing; its postmsId is
        // the new post's id.
        Intent practice = TestUtil.started(release);
        assertEquals(NewNovic_PracticeActivity.class.getName(), practice.getComponent().getClassName());
        JSONObject post = TestUtil.call("post/getPostDetail", "loginToken", token, "tId", practice.getStringExtra("postmsId"))
                .getJSONObject("data");
        assertEquals("First groove", post.getString("title"));
        assertEquals("Played on the pad", post.getString("content"));
        assertTrue(post.getString("video").startsWith(ConfigurationUtils.server + "files/video/"));
        // the video's frame, then the two photos
        JSONArray images = post.getJSONArray("images");
        // The images are compared as a set: three distinct URLs, the video's frame and both
        // photos, with none repeated.
        assertEquals(3, new HashSet<>(images).size());
        // The removed "live" tag leaves no trace in the stored tag string.
        assertEquals(" #rock#", post.getString("tag"));
        assertEquals(param, post.getString("parameterId"));
        assertEquals("1", post.getString("isPublic"));
        assertEquals(friend.getString("tId"), post.getJSONArray("friend").getJSONObject(0).getString("friendId"));
        assertEquals("People's Square", post.getString("address"));
        // the album gets the video back, and the main screen shows the My tab, the draft kept
        long size = new File(camera, "clip.mp4").length();
        TestUtil.waitFor(() -> camera.listFiles((dir, name) -> name.matches("\\d+\\.mp4")
                && new File(dir, name).length() == size).length == 1);
        assertTrue(main.findViewById(R.id.my_fragment_name).isShown());
        // Publishing the new post leaves the draft string exactly as it was written.
        assertEquals(draft, SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save"));
    }

    @Test
    public void mentionsTheFriendsTickedBeforeAndAfterASearch() {
        MainActivity main = AddSteps.openAddTab();
        String token = AddSteps.me.getString("loginToken");
        JSONObject older = TestUtil.newUser(), newer = TestUtil.newUser();
        TestUtil.call("user/addFriends", "loginToken", token, "friendId", older.getString("tId"));
        TestUtil.call("user/addFriends", "loginToken", token, "friendId", newer.getString("tId"));
        Activity release = AddSteps.releaseOfChosenVideo(main);

        Activity friends = TestUtil.open(release, R.id.release_friends);
        ListView friendList = friends.findViewById(R.id.friends_list);
        // Both friends have to load from the backend before any tap.
        TestUtil.waitFor(() -> friendList.getAdapter().getCount() == 2);
        // the newest friend is the first row; the search finds the other one, also at the first row
        TestUtil.tapRow(friendList, 0);
        // Searching by the older friend's name narrows the list to one row while the tick on the
        // newer friend is kept.
        TestUtil.type(friends, R.id.friends_edit, older.getString("name"));
        click(friends, R.id.friends_sousuo);
        TestUtil.waitFor(() -> friendList.getAdapter().getCount() == 1);
        TestUtil.tapRow(friendList, 0);
        click(friends, R.id.friends_copmle);
        TestUtil.back(release, friends);
        // The names are joined with "; " in the order they were ticked, newer first.
        assertEquals("@" + newer.getString("nikeName") + "; @" + older.getString("nikeName"), text(release, R.id.release_friends_text));
    }
}
