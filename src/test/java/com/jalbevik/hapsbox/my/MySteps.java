/*
 * Shared steps for the My tab tests: start MainActivity and open the My tab, call the app's
 * backend through TestUtil.call as a given user, save a parameter set built from the app's default
 * settings, and drive a photo pick and crop for a screen that asked for one.
 */
package com.jalbevik.hapsbox.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Steps of the My tab's tests: start the app logged in and open the My tab, ask the stand-in as a
 * given user, pick and crop a photo.
 */
class MySteps {

    //打开 app 并点 "我的"
    static MainActivity openMy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.idle();
        TestUtil.click(main, R.id.main_my);
        return main;
    }

    //以 user 的身份请求替身
    static JSONObject as(JSONObject user, String action, Object... kv) {
        // Six leading slots hold the user's credentials and the caller's key-value pairs follow;
        // e.g. as(me, "post/getPostmsList", "type", "0") sends 8 entries: loginToken, userId, id,
        // then type.
        Object[] all = new Object[kv.length + 6];
        all[0] = "loginToken";
        all[1] = user.getString("loginToken");
        all[2] = "userId";
        all[3] = user.getString("tId");
        all[4] = "id";
        all[5] = user.getString("tId");
        System.arraycopy(kv, 0, all, 6, kv.length);
        // Only the response's data object is returned.
        return TestUtil.call(action, all).getJSONObject("data");
    }

    //user 存一组参数 (app 保存参数时发的那种: 当前设置), 返回它的 tId
    static String paramSet(JSONObject user, String name, String pcId) {
        // The static settings are reset and refilled with defaults first, so every set saved here
        // has the same default content.
        SettingFragment_Control.keysArr = new JSONArray();
        SettingFragment_Control.periInfo = new JSONObject();
        Set_DateUtils.get_defaultdata(RuntimeEnvironment.getApplication());
        JSONObject json = Set_DateUtils.getParamData(RuntimeEnvironment.getApplication());
        return as(user, "parameter/addNewParams", "name", name, "json", json, "pcId", pcId).getString("tId");
    }

    //screen 刚打开了相册: 用户选一张小图, 裁剪页裁好上传, 结果交回 screen; 返回上传后的地址
    static String pickAndCrop(Activity screen) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 400x300 bitmap filled with one colour, written as PNG into the cache dir as the picked
        // file.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 30));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Fails unless screen has just started an activity for result, and that one must be an
        // ACTION_PICK.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Photo_CropActivity crop = TestUtil.next(screen, Photo_CropActivity.class);
        crop.findViewById(R.id.crop_comple).performClick();
        TestUtil.waitFor(crop::isFinishing);
        // back hands the crop screen's result to screen; the url returned is read from that same
        // result intent.
        TestUtil.back(screen, crop);
        return shadowOf(crop).getResultIntent().getStringExtra("url");
    }
}
