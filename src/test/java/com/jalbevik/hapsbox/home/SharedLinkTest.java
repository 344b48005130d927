/*
 * Robolectric tests of a shared parameter-set link. openLink builds the link's JSON, starts
 * JMLinkActivity with it as a logged-in user and checks that this screen finishes and that the
 * main screen it opens shows a JMLink_Dialog naming the set and the author. One test downloads the
 * set into the default folder and checks that a later main screen does not offer it again; the
 * other applies it to a connected pad.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.setting.SaveParamActivity;
import com.jalbevik.hapsbox.setting.Set_DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: a shared link to a parameter set opens the link screen, which keeps the link and
 * hands on to the main screen; that offers it once to download or to apply to the pad.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    /**
     * Each test instance has its own author; name is unique so the downloaded set can be found by
     * it.
     */
    JSONObject author = HomeSteps.author("Linker" + System.nanoTime()), me;
    String name = "Funk set " + System.nanoTime();
    MainActivity main;

    //我已登录时打开作者分享的参数链接, 返回主界面弹出的框
    Dialog openLink() {
        JSONObject link = new JSONObject();
        // tId carries the set id; name and username are encoded as a real share link would encode
        // them.
        link.put("tId", HomeSteps.paramSet(author, name));
        link.put("name", Uri.encode(name));
        link.put("username", Uri.encode(author.getString("nikeName")));
        me = TestUtil.loginNewUser();
        // setup() runs create, start and resume, so the link screen has already handled the "data"
        // extra when get() returns.
        Activity screen = Robolectric.buildActivity(JMLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("hapsbox://link")).putExtra("data", link.toJSONString())).setup().get();
        // The link screen finishes right after starting the main screen.
        assertTrue(screen.isFinishing());
        main = (MainActivity) TestUtil.next(screen);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof JMLink_Dialog);
        assertEquals(name, TestUtil.text(offer, R.id.jmlink_text));
        // The from line is the jmlink_from string directly followed by the author's nickname.
        assertEquals(main.getString(R.string.jmlink_from) + author.getString("nikeName"), TestUtil.text(offer, R.id.jmlink_from));
        return offer;
    }

    @Test
    public void aSharedSetIsOfferedOnceAndDownloaded() {
        Dialog offer = openLink();
        Activity save = TestUtil.open(main, offer.findViewById(R.id.jmlink_down));
        assertTrue(save instanceof SaveParamActivity);
        assertFalse(offer.isShowing());
        HomeSteps.replies();
        // The default-folder button saves the set; it is then read back with getDefaultCate and
        // type "2".
        save.findViewById(R.id.save_param_defaul).performClick();
        TestUtil.waitFor(save::isFinishing);
        JSONArray downloaded = TestUtil.call("parameter/getDefaultCate", "loginToken", me.getString("loginToken"), "type", "2")
                .getJSONObject("data").getJSONArray("paramsList");
        assertEquals(name, downloaded.getJSONObject(0).getString("name"));

        // A second main screen must find JMLinkjson empty and show no offer, so a link is offered
        // only once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, MainActivity.JMLinkjson.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSharedSetIsAppliedToThePad() {
        // Reset before the link opens the main screen; connecting happens afterwards because the
        // main screen only exists then.
        PadSteps.reset();
        Dialog offer = openLink();
        PadSteps.connect();
        HomeSteps.use(main, offer.findViewById(R.id.jmlink_use));
        // The same hex message and the same first-timbre mid "5" as when a post's set is applied.
        assertTrue(PadSteps.received.contains("8080F035584C022A0500F7"));
        assertEquals("5", Set_DateUtils.get_periInfo().getJSONArray("timbreArray").getJSONObject(0).getString("mid"));
    }
}
