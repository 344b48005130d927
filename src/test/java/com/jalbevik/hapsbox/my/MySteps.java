package com.jalbevik.hapsbox.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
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
 * Steps of the My tab's tests: start the app logged in and open the My tab, follow the screens
 * it starts, tap rows, read texts, and ask the stand-in as a given user.
 */
class MySteps {

    //打开 app 并点 "我的"
    static MainActivity openMy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.idle();
        main.findViewById(R.id.main_my).performClick();
        TestUtil.idle();
        return main;
    }

    //点 from 上的 id, 跟进它启动的 cls 页面
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        TestUtil.idle();
        return next(from, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        TestUtil.idle();
        return screen;
    }

    //点列表或网格的第 row 行
    static void tap(AdapterView<?> list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestUtil.idle();
    }

    //在下拉刷新控件上拉 (dy < 0, 加载更多) 或下拉 (dy > 0, 刷新)
    static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 100 : 700;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + Integer.signum(dy) * 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
        TestUtil.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    //以 user 的身份请求替身
    static JSONObject as(JSONObject user, String action, Object... kv) {
        Object[] all = new Object[kv.length + 6];
        all[0] = "loginToken";
        all[1] = user.getString("loginToken");
        all[2] = "userId";
        all[3] = user.getString("tId");
        all[4] = "id";
        all[5] = user.getString("tId");
        System.arraycopy(kv, 0, all, 6, kv.length);
        return TestUtil.call(action, all).getJSONObject("data");
    }

    //user 存一组参数 (app 保存参数时发的那种: 当前设置), 返回它的 tId
    static String paramSet(JSONObject user, String name, String pcId) {
        SettingFragment_Control.keysArr = new JSONArray();
        SettingFragment_Control.periInfo = new JSONObject();
        Set_DateUtils.get_defaultdata(RuntimeEnvironment.getApplication());
        JSONObject json = Set_DateUtils.getParamData(RuntimeEnvironment.getApplication());
        return as(user, "parameter/addNewParams", "name", name, "json", json, "pcId", pcId).getString("tId");
    }

    //user 发一个带参数的公开作品, 返回作品 tId
    static String post(JSONObject user, String title, String parameterId) {
        JSONArray images = new JSONArray();
        images.add(ConfigurationUtils.server + "files/postimage/cover.png");
        return as(user, "post/addNewPostms", "type", "0", "title", title, "content", title, "video",
                ConfigurationUtils.server + "files/video/clip.mp4", "images", images, "parameterId", parameterId, "tag", "",
                "isPublic", "0").getString("tId");
    }

    //screen 刚打开了相册: 用户选一张小图, 裁剪页裁好上传, 结果交回 screen; 返回上传后的地址
    static String pickAndCrop(Activity screen) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 30));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Photo_CropActivity crop = next(screen, Photo_CropActivity.class);
        crop.findViewById(R.id.crop_comple).performClick();
        TestUtil.waitFor(crop::isFinishing);
        shadowOf(screen).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        TestUtil.idle();
        return shadowOf(crop).getResultIntent().getStringExtra("url");
    }
}
