/*
 * Opens the My tab's share sheet and clicks each app row in turn, checking that the started intent
 * targets that row's package and carries the share URL. The "more" row must start a system chooser
 * that wraps the same URL.
 */
package com.jalbevik.hapsbox.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6: the My tab's share sheet hands the app's page to WeChat, Moments, QQ, Weibo, Qzone or
 * the system chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void eachRowHandsThePageToItsApp() {
        // Installs the three packages first so that the sheet's rows have a target app to hand to.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            TestUtil.install(app);
        }
        TestUtil.loginNewUser();
        MainActivity main = MySteps.openMy();
        TestUtil.click(main, R.id.my_fragment_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // rows and apps are parallel arrays; two rows share each of the first two packages.
        int[] rows = {R.id.myshare_wechat, R.id.myshare_wechatfriends, R.id.myshare_qq, R.id.myshare_weibo, R.id.myshare_qqspace};
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", "com.tencent.mobileqq"};
        for (int i = 0; i < rows.length; i++) {
            sheet.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each iteration checks
            // exactly the intent its own click started.
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(apps[i], sent.getPackage());
            // The row intents only need to end with the share URL, while the chooser's wrapped
            // text must equal it exactly.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(ConfigurationUtils.share_url));
        }
        sheet.findViewById(R.id.myshare_more).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(ConfigurationUtils.share_url, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }
}
