package com.jalbevik.hapsbox.add;

import static com.jalbevik.hapsbox.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Saving a post as a draft: the My tab's Drafts list shows it; opened again and published (the
 * first try refused by the backend because the session ended elsewhere, the second after logging
 * in again) the post holds the draft's video and images once each, and the draft is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    @Test
    public void savesADraftThatTheMyTabListsAndPublishesItLater() {
        MainActivity main = AddSteps.openAddTab();
        String token = AddSteps.me.getString("loginToken");
        // The user's only parameter set, so the parameter list waits for one row.
        String param = TestUtil.call("parameter/addNewParams", "loginToken", token, "name", "Jazz kit", "json", "{}")
                .getJSONObject("data").getString("tId");
        // The single photo that photos(release, 1) will choose.
        AddSteps.gallery(AddSteps.put(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.png")).getPath(), -1);
        Activity release = AddSteps.releaseOfChosenVideo(main);
        TestUtil.type(release, R.id.release_title, "Draft groove");
        TestUtil.type(release, R.id.release_content, "Not yet");
        AddSteps.photos(release, 1);
        AddSteps.param(release);
        click(release, R.id.release_draft);
        TestUtil.waitFor(release::isFinishing);

        // the My tab opens on its Drafts list
        TestUtil.waitFor(() -> main.findViewById(R.id.fragment_local_text) != null);
        assertEquals("Draft groove", TestUtil.text(main, R.id.fragment_local_text));
        // release_save holds a JSON array; this draft is its only entry.
        JSONObject draft = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save")).getJSONObject(0);

        TestUtil.tapRow(main.findViewById(R.id.myfragment_local_gri), 0);
        Activity saved = TestUtil.next(main);
        click(saved, R.id.local_practice_muis_edit);
        Activity edit = TestUtil.next(saved);
        assertEquals("Draft groove", TestUtil.text(edit, R.id.release_title));
        assertEquals("Jazz kit", TestUtil.text(edit, R.id.release_param_text));

        // signed out elsewhere: the post is refused and the screen is usable again
        TestUtil.call("user/userLogout", "loginToken", token);
        click(edit, R.id.release_rele);
        TestUtil.waitFor(() -> "Unknown or expired loginToken, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is gone, so the screen takes input again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        token = TestUtil.call("user/userLogin", "type", "0", "mobile", AddSteps.me.getString("mobile"), "pwd",
                MD5.getMD5(TestUtil.PASSWORD), "countryCode", "86").getJSONObject("data").getString("loginToken");
        // The release screen reads the token from preferences, so the new one is stored there.
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("loginToken", token);
        click(edit, R.id.release_rele);
        Intent practice = TestUtil.started(edit);
        JSONObject post = TestUtil.call("post/getPostDetail", "loginToken", token, "tId", practice.getStringExtra("postmsId"))
                .getJSONObject("data");
        assertEquals(draft.getString("video"), post.getString("video"));
        assertEquals(param, post.getString("parameterId"));
        // the draft's cover and its photo, once each
        JSONArray images = post.getJSONArray("images");
        assertEquals(2, images.size());
        // The first image must be the draft's cover, not a newly uploaded one.
        assertEquals(draft.getJSONArray("images").getString(0), images.getString(0));
        assertFalse(images.getString(1).equals(images.getString(0)));
        // Publishing removes the draft, leaving an empty array.
        assertEquals("[]", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("release_save"));
    }
}
