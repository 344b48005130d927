/*
 * Drives the app from a logged-in main screen with the pad connected, through the control page's
 * save button and the save sheet, to the folder-picking screen, then checks what the backend
 * returns. Every test reaches that screen through openFolders, which stores it in the shared field
 * that folderList reads. server calls the backend with the stored login token and user id, and
 * returns whichever list the response carries. The tests save the current setup into a folder,
 * check the setup JSON handed to the folder screen after parameter changes, and create a folder
 * with a picked, cropped and uploaded cover image.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.TestUtil.call;
import static com.jalbevik.hapsbox.TestUtil.next;
import static com.jalbevik.hapsbox.TestUtil.tapRow;
import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.TestUtil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.my.Photo_CropActivity;
import com.jalbevik.hapsbox.view.ButtomDialogView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Saving the pad's setup as a parameter set (control page, save sheet, folder, name) and making a
 * folder with a cover image (picked, cropped, uploaded), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveParamTest {

    /**
     * User record from loginNewUser. Its loginToken and tId are reused by every backend call in
     * this class, including the folder's authorId check.
     */
    JSONObject me;
    MainActivity main;
    SaveParamActivity folders;

    //登录的新用户, 设置页, 连上鼓垫
    @Before
    public void connectedUser() {
        me = TestUtil.loginNewUser();
        main = PadPage.open(true);
    }

    //控制页的保存 → 保存框的保存 → 选文件夹界面
    void openFolders() {
        TestUtil.click(main, R.id.control_save);
        PadPage.shown(ButtomDialogView.class).findViewById(R.id.buttom_save).performClick();
        // next returns the activity started from main as a SaveParamActivity. folderList reads
        // this field, so openFolders must run before it.
        folders = next(main, SaveParamActivity.class);
    }

    ListView folderList() {
        return folders.findViewById(R.id.save_param_list);
    }

    /**
     * Puts the loginToken and userId pairs in front of the caller's pairs, so kv must alternate
     * keys and values. For example, kv = {"pcId", id} becomes an eight-entry array with the two
     * fixed pairs first.
     */
    JSONArray server(String action, Object... kv) {
        Object[] all = new Object[kv.length + 4];
        all[0] = "loginToken";
        all[1] = me.getString("loginToken");
        all[2] = "userId";
        all[3] = me.getString("tId");
        System.arraycopy(kv, 0, all, 4, kv.length);
        JSONObject data = call(action, all).getJSONObject("data");
        // Folder-list responses carry paramsCateList and parameter-set responses carry paramsList.
        // The key that is present decides which array comes back, so one helper serves both
        // actions.
        return data.getJSONArray(data.containsKey("paramsCateList") ? "paramsCateList" : "paramsList");
    }

    @Test
    public void saveCurrentSetupIntoAFolder() {
        // Creates the folder directly on the backend before the screen opens, so the new user's
        // folder list has exactly one row to wait for.
        String pcId = call("parameter/addNewParamsCate", "loginToken", me.getString("loginToken"), "userId", me.getString("tId"),
                "name", "Live", "isPublic", "0", "pcImg", "", "sign", "").getJSONObject("data").getString("pcId");
        // Puts a known turnRound on entry 2 of the shared keysArr before saving, so the stored
        // JSON can be checked for that exact value.
        SettingFragment_Control.keysArr.getJSONObject(2).put("turnRound", 5);
        openFolders();
        assertEquals(main.getString(R.string.control_save2), text(folders, R.id.save_param_title));
        TestUtil.waitFor(() -> folderList().getCount() == 1);
        assertEquals("Live", text(folderList(), 0, R.id.save_param_item_name));

        tapRow(folderList(), 0);
        Param_savename_Dialog dialog = PadPage.shown(Param_savename_Dialog.class);
        // Pressing done with an empty name only shows the add-name prompt. The same button saves
        // once a name is typed.
        assertEquals(main.getString(R.string.control_save_addname), toast(dialog.findViewById(R.id.param_save_comple)));
        ((TextView) dialog.findViewById(R.id.param_save_edit)).setText("Evening set");
        assertEquals("Saved", toast(dialog.findViewById(R.id.param_save_comple)));
        // Saving finishes the folder screen and closes the dialog. The test waits for both before
        // it queries the backend.
        TestUtil.waitFor(() -> folders.isFinishing() && !dialog.isShowing());

        JSONArray sets = server("parameter/getParamsList", "pcId", pcId);
        assertEquals(1, sets.size());
        JSONObject set = sets.getJSONObject(0);
        assertEquals("Evening set", set.getString("name"));
        assertEquals(me.getString("tId"), set.getString("authorId"));
        // The saved set's json field holds periInfo. timbreIndex 0 and turnRound 5 on keysArr
        // entry 2 show that the live setup was what got stored.
        JSONObject periInfo = set.getJSONObject("json").getJSONObject("periInfo");
        assertEquals(0, periInfo.getIntValue("timbreIndex"));
        assertEquals(5, periInfo.getJSONArray("keysArr").getJSONObject(2).getIntValue("turnRound"));
    }

    //参数界面改输入 0, 输出 2, 自动关机 1 小时, 标准曲线, 自定义垫码, 灯效 2, 能量 3 后保存
    @Test
    public void aSavedSetHoldsWhatTheDevicePagesShow() {
        SetParameterActivity screen = PadSetSteps.params(main);
        // Each pair is a page index on the parameter screen followed by the view clicked there.
        // The output add button is listed twice, which takes the output from 0 to 2.
        int[][] choices = {{0, R.id.param_input_lin}, {1, R.id.param_output_add}, {1, R.id.param_output_add},
                {4, R.id.param_off_1}, {6, R.id.param_curve_standard}, {7, R.id.param_code_custom},
                {9, R.id.param_lamp_sunny}, {10, R.id.param_energ_3}};
        for (int[] c : choices) {
            PadSetSteps.page(screen, c[0]);
            PadSetSteps.click(screen, c[1]);
        }
        screen.findViewById(R.id.set_param_back).performClick();
        openFolders();
        // The setup reaches the folder screen as the jsondata string extra, so no backend call is
        // needed to inspect it.
        JSONObject periInfo = JSONObject.parseObject(folders.getIntent().getStringExtra("jsondata")).getJSONObject("periInfo");
        String[] keys = {"inputEnterClose", "outEnterClose", "autoClose", "forceType", "isCustomNotes", "soundType", "energyType"};
        StringBuilder got = new StringBuilder();
        for (String k : keys) {
            got.append(periInfo.getString(k)).append(' ');
        }
        // Values are joined in key order, each followed by a space, the last one included. The
        // one-hour auto-off reads as 6 and the standard curve as forceType 1.
        assertEquals("0 2 6 1 true 2 3 ", got.toString());
    }

    @Test
    public void newFolderWithCoverImage() throws IOException {
        openFolders();
        folders.findViewById(R.id.save_param_new).performClick();
        SaveParamNewActivity create = next(folders, SaveParamNewActivity.class);
        // With no image chosen yet, done shows the add-image prompt instead of creating the
        // folder.
        assertEquals(main.getString(R.string.control_save_addimg), toast(create.findViewById(R.id.saveparamnew_comple)));

        // 相册: 用户选中一张小图
        create.findViewById(R.id.saveparamnew_img).performClick();
        // Tapping the image starts the picker for a result. The shadow records that intent so the
        // test can answer it by hand.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // A 300x200 bitmap filled with one colour (red 40, green 160) lets the uploaded image be
        // recognised later by sampling any pixel.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick with the file's URI makes the create screen start the crop screen,
        // whose intent is read next.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // 裁剪界面: 完成 → 上传到替身, 把地址交回
        ShadowActivity.IntentForResult cropping = shadowOf(create).getNextStartedActivityForResult();
        // Robolectric does not launch started activities by itself, so the crop activity is built
        // from the intent the create screen recorded.
        Photo_CropActivity crop = Robolectric.buildActivity(Photo_CropActivity.class, cropping.intent).setup().get();
        crop.findViewById(R.id.crop_comple).performClick();
        TestUtil.waitFor(crop::isFinishing);
        // The crop screen reports with result code 1 and an url extra. The same code and intent
        // are then fed back to the create screen.
        assertEquals(1, shadowOf(crop).getResultCode());
        String url = shadowOf(crop).getResultIntent().getStringExtra("url");
        shadowOf(create).receiveResult(cropping.intent, 1, shadowOf(crop).getResultIntent());

        ((TextView) create.findViewById(R.id.saveparamnew_edit)).setText("Studio");
        create.findViewById(R.id.saveparamnew_comple).performClick();
        TestUtil.waitFor(create::isFinishing);
        // The new user has no other folder, so index 0 is the one just created.
        JSONObject folder = server("parameter/getParamsCateList").getJSONObject(0);
        assertEquals("Studio", folder.getString("name"));
        assertEquals(url, folder.getString("pcImg"));
        try (InputStream in = new URL(url).openStream()) {
            int middle = BitmapFactory.decodeStream(in).getPixel(10, 10);
            // Sampling at (10, 10) and comparing with a tolerance of under 8 per channel, rather
            // than exact equality, still ties the uploaded file to the fill colour.
            assertTrue(Math.abs(Color.green(middle) - 160) < 8 && Math.abs(Color.red(middle) - 40) < 8);
        }
        // 选文件夹界面刷新出新文件夹
        TestUtil.waitFor(() -> folderList().getCount() == 1);
    }
}
