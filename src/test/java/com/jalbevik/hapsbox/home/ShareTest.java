/*
 * Robolectric tests of the share sheet opened from a feed row and of saving a post's video.
 * sheet() logs in a new user, finds the post's row by title and opens the sheet, keeping main and
 * row for reuse. The tests check the intents sent to installed apps and to the system chooser, the
 * link copied to the clipboard, and the file that the save writes and announces to the media
 * scanner.
 */
package com.jalbevik.hapsbox.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.setting.Param_download_Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 5: the share sheet (the platforms' apps through umeng, the system share, the link copied)
 * and saving the post's video to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A new author per test instance; the nickname is part of the share link.
     */
    JSONObject author = HomeSteps.author("Sharer" + System.nanoTime());
    MainActivity main;
    View row;

    Dialog sheet(String postId) {
        TestUtil.loginNewUser();
        main = HomeSteps.start();
        // The title is read from the server's post detail so the row can be found by it.
        row = HomeSteps.waitRow(HomeSteps.feed(main), HomeSteps.post(author, postId).getString("title"));
        return HomeSteps.dialog(row.findViewById(R.id.home_recom_share_img));
    }

    @Test
    public void shareThePostsLinkToAppsAndCopyIt() {
        String title = "Share " + System.nanoTime();
        String postId = TestUtil.newPost(author, title);
        // Expected link: share_url_home with type=article, tId set to the post id, and name and
        // username encoded with Uri.encode, so a title "Share 12" becomes name=Share%2012.
        String link = ConfigurationUtils.share_url_home + "?type=article&tId=" + postId + "&name=" + Uri.encode(title) + "&username="
                + Uri.encode(author.getString("nikeName"));
        // Installing these packages lets the sheet's buttons find their apps; the intents below
        // must target them.
        TestUtil.install("com.tencent.mm");
        TestUtil.install("com.tencent.mobileqq");
        Dialog sheet = sheet(postId);

        sheet.findViewById(R.id.share_wechat).performClick();
        Intent wechat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(Intent.ACTION_SEND, wechat.getAction());
        // endsWith because the shared text can carry words before the link.
        assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        sheet.findViewById(R.id.share_qqspace).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(main).getNextStartedActivity().getPackage());

        // Copying the link shows share_link_s, puts the exact link on the clipboard and closes the
        // sheet.
        assertEquals(main.getString(R.string.share_link_s), TestUtil.toast(sheet.findViewById(R.id.share_link)));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(sheet.isShowing());

        // Reopened because copying the link closed it.
        sheet = HomeSteps.dialog(row.findViewById(R.id.home_recom_share_img));
        sheet.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and the title goes in
        // EXTRA_TITLE.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveTheVideoToTheGallery() throws Exception {
        // 50,000 bytes with one non-zero byte, so the byte-for-byte check below cannot pass with a
        // file of zeros.
        byte[] clip = new byte[50_000];
        clip[7] = 42;
        String video = HomeSteps.upload(clip, "video", "mp4");
        Dialog sheet = sheet(HomeSteps.newPost(author, "Keep " + System.nanoTime(), "0", video, "", video + ".png"));
        // The count before the tap lets the wait detect the new toast.
        int shown = ShadowToast.shownToastCount();
        TestUtil.click(sheet, R.id.share_save);
        Dialog progress = ShadowDialog.getLatestDialog();
        // While downloading, the save shows a Param_download_Dialog, which is closed when the
        // result toast appears.
        assertTrue(progress instanceof Param_download_Dialog);
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(main.getString(R.string.share_save_s), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        // The first broadcast is the media scan; its data URI gives the path of the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(Uri.parse(scan.getDataString()).getPath());
        // The video is written to DCIM/Camera under external storage and must equal the uploaded
        // bytes.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), saved.getParentFile());
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aVideoThatCannotBeFetchedIsNotSaved() {
        // none.mp4 is not uploaded, so fetching it fails.
        Dialog sheet = sheet(HomeSteps.newPost(author, "Gone " + System.nanoTime(), "0", ConfigurationUtils.server + "files/video/none.mp4", "",
                ConfigurationUtils.server + "files/video/none.png"));
        assertEquals(main.getString(R.string.share_save_e), TestUtil.toast(sheet.findViewById(R.id.share_save)));
        // On failure the progress dialog is also closed, and the share_save_e toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
