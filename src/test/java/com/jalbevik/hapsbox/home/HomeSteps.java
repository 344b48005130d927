/*
 * Shared helpers for the home tests, of two kinds. UI steps start MainActivity and drive the main
 * looper through Robolectric. Server steps go through TestUtil.call, or a direct OkHttp upload, to
 * create users, posts, comments and parameter sets and to read them back. UI steps wait either by
 * idling the looper for fixed spans or by polling with TestUtil.waitFor. replies() joins the two
 * kinds: it waits until the app's own OkHttp client has no running calls, then idles so the
 * answers reach the screens.
 */
package com.jalbevik.hapsbox.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Steps of the home/ tests: a logged-in user opens the app on the Home tab, swipes the feed,
 * taps the row's buttons, follows the screens and dialogs they open.
 */
class HomeSteps {

    //已登录的用户打开应用 (首页的静态量回到出厂值), 返回主界面
    static MainActivity start() {
        // These statics persist across activities, so storage, barrages on (is_tan 1) and an empty
        // JMLinkjson are set before the activity is built so each start sees the same values
        // whatever an earlier test left.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeFragment.is_tan = 1;
        MainActivity.JMLinkjson = new JSONObject();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.idle();
        return main;
    }

    //点首页的子页 (关注, 推荐, 新手), 等它滑到
    static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        // One second of looper time lets the home pager finish sliding to the tapped page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    //推荐页的视频列表
    static RecyclerView feed(Activity main) {
        return main.findViewById(R.id.recom_recyc);
    }

    //等列表第一页显示这个标题
    static View waitRow(RecyclerView list, String title) {
        TestUtil.waitFor(() -> list.getChildCount() > 0 && title.equals(TestUtil.text(list.getChildAt(0), R.id.home_recom_music_name)));
        return list.getChildAt(0);
    }

    //向上滑一屏 (翻到下一个视频, 停稳)
    static View swipe(RecyclerView list, int position) {
        list.smoothScrollToPosition(position);
        // smoothScrollToPosition animates; two seconds of looper time let it finish and settle, so
        // child 0 is then the page at position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return list.getChildAt(0);
    }

    //点一下, 返回新弹出的框
    static Dialog dialog(View tap) {
        Dialog before = ShadowDialog.getLatestDialog();
        tap.performClick();
        TestUtil.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // If the latest dialog is the same object as before the tap, the tap opened nothing, and
        // the test fails here rather than later at a view lookup.
        if (d == before) {
            throw new AssertionError("no dialog opened");
        }
        return d;
    }

    //点 "使用", 在弹出的使用框里确认; 等同步完, 发送队列发完
    static void use(Activity main, View button) {
        Dialog use = dialog(button);
        // Waits for the dialog's own requests to be answered before confirming, so the confirm
        // acts on loaded data.
        replies();
        use.findViewById(R.id.param_use_comple).performClick();
        TestUtil.waitFor(() -> main.getString(R.string.synchronous_ss).equals(ShadowToast.getTextOfLatestToast()));
        PadSteps.waitSent();
    }

    //user 评论作品 (parentId 为回复的一级评论), 返回评论 tId
    static String comment(JSONObject user, String postId, String content, String parentId) {
        // An empty parentId makes a top-level comment; a comment's tId as parentId makes a reply
        // to it.
        return TestUtil.call("post/addNewComments", "loginToken", user.getString("loginToken"), "userId", user.getString("tId"),
                "postId", postId, "content", content, "parentId", parentId).getJSONObject("data").getString("tId");
    }

    //me 看到的作品 (替身里的)
    static JSONObject post(JSONObject me, String postId) {
        return TestUtil.call("post/getPostDetail", "loginToken", me.getString("loginToken"), "id", me.getString("tId"),
                "tId", postId).getJSONObject("data");
    }

    //弹幕: 正在飘的和从现在起飘过的文字, 按出现的顺序
    static List<String> barrages(ViewGroup view) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Children already present are recorded first; each is cast to TextView, as are added
            // children below.
            shown.add(((TextView) view.getChildAt(i)).getText().toString());
        }
        // Setting this listener replaces any hierarchy listener the view had; removals are
        // ignored, so the list keeps every text ever shown, in order.
        view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }

    //新用户, 昵称 nick
    static JSONObject author(String nick) {
        JSONObject user = TestUtil.newUser();
        TestUtil.call("user/updateUserInfo", "loginToken", user.getString("loginToken"), "nikeName", nick);
        // The user's JSON is updated in place so callers can compare against the new nickname
        // without reading it back.
        user.put("nikeName", nick);
        return user;
    }

    //me 关注的人的 tId
    static List<String> following(JSONObject me) {
        List<String> ids = new ArrayList<>();
        JSONArray list = TestUtil.call("user/getFriendsList", "loginToken", me.getString("loginToken"), "userId", me.getString("tId"))
                .getJSONObject("data").getJSONArray("friendsList");
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.getJSONObject(i).getString("friendId"));
        }
        return ids;
    }

    //列表的改动画到屏幕上 (下一帧)
    static void redraw() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    //user 发一个作品: type "0" 普通, "1" 新手精选, "2" 新手列表; images 第一张是封面, 其后是乐谱
    static String newPost(JSONObject user, String title, String type, String video, String parameterId, String... images) {
        // images is turned from varargs into a JSONArray by going through JSON text; the post is
        // saved with an empty tag, isPublic "0" and content "About " plus the title.
        return TestUtil.call("post/addNewPostms", "loginToken", user.getString("loginToken"), "userId", user.getString("tId"),
                "type", type, "title", title, "content", "About " + title, "video", video, "images", JSONArray.parseArray(
                        JSONArray.toJSONString(images)), "parameterId", parameterId, "tag", "", "isPublic", "0")
                .getJSONObject("data").getString("tId");
    }

    //把文件传到替身的对象存储, 返回它的地址
    static String upload(byte[] bytes, String folder, String ext) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("folder", folder)
                .addFormDataPart("type", ext).addFormDataPart("file", "f." + ext,
                        RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build();
        // try-with-resources closes the response, and an IOException is rethrown unchecked so
        // callers need not declare it.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ConfigurationUtils.server + "oss/upload")
                .post(body).build()).execute()) {
            return JSONObject.parseObject(response.body().string()).getJSONObject("data").getString("fileURL");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //等 app 发出的请求都有了回复, 再把回复交给界面
    static void replies() {
        // The app's client is read by reflection, and waiting for its running calls to reach zero,
        // then idling, lets the callbacks posted to the main thread run.
        OkHttpClient client = ReflectionHelpers.getField(OkhttpUtils.okhttpUtils, "client");
        TestUtil.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        TestUtil.idle();
    }

    //user 存一套参数: 出厂设置, 第一个音色换成 5 号; 返回它的 tId
    static String paramSet(JSONObject user, String name) {
        // Default settings are loaded and periInfo is reset before getParamData, so the saved set
        // starts from defaults; only the first timbre's mid is changed, to "5".
        Set_DateUtils.get_defaultdata(RuntimeEnvironment.getApplication());
        SettingFragment_Control.periInfo = new JSONObject();
        JSONObject json = Set_DateUtils.getParamData(RuntimeEnvironment.getApplication());
        json.getJSONObject("periInfo").getJSONArray("timbreArray").getJSONObject(0).put("mid", "5");
        return TestUtil.call("parameter/addNewParams", "loginToken", user.getString("loginToken"), "name", name, "json", json,
                "isPublic", "0").getJSONObject("data").getString("tId");
    }
}
