/*
 * Helpers for Robolectric tests that drive the app against the local backend that HapsServer
 * starts. Setup data goes through call, which posts JSON synchronously with its own OkHttpClient.
 * That client is not the app's OkhttpUtils client, so offline, which swaps only the app's client,
 * never blocks setup calls. newUser and loginNewUser chain call and inbox, and loginNewUser also
 * fills the app's preferences so the app starts logged in. Most view helpers idle the main looper
 * after acting; waitFor is needed wherever a reply must come back from a network thread.
 */
package com.jalbevik.hapsbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.server.HapsServer;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared steps of the tests: run the main looper until a condition holds (network replies
 * arrive on other threads and are posted back to it), and set up users and posts through the
 * backend stand-in's own endpoints (stubs/server); tap, type and read views, follow the screens
 * an activity starts.
 */
public class TestUtil {

    /**
     * Only ever sent as its MD5 hash, both when registering and when logging in, so both calls
     * must hash it the same way.
     */
    public static final String PASSWORD = "123456";
    /**
     * Separate from the client held in OkhttpUtils, so a test's setup and checks keep working
     * while offline has replaced the app's client.
     */
    static final OkHttpClient client = new OkHttpClient();
    /**
     * Only used to draw random mobile numbers in newUser.
     */
    static final Random random = new Random();

    /**
     * Runs only tasks already queued on the main looper and returns; it does not wait for work
     * still running on OkHttp threads.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests the condition before each idle, so a condition that already holds returns at once
     * without draining the looper. Between checks it idles and sleeps 20 ms so background threads
     * can finish and post their results. It gives up with an AssertionError after 30 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // a pad's setup push alone takes seconds, more on a busy or slower machine
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    //断网时做 step: app 的请求都失败; 等失败都交给界面, 再接回网络
    public static void offline(Runnable step) {
        // Reads the app's private client field by reflection; it is written back in the finally
        // below.
        OkHttpClient online = ReflectionHelpers.getField(OkhttpUtils.okhttpUtils, "client");
        // newBuilder keeps the original dispatcher, so calls made through the failing copy are
        // still counted by online.dispatcher() below; the interceptor makes every app request fail
        // with an IOException.
        ReflectionHelpers.setField(OkhttpUtils.okhttpUtils, "client", online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            step.run();
            // Waits until every failing call has finished, then idles so the failure callbacks
            // they posted run on the main looper before the network is restored.
            waitFor(() -> online.dispatcher().runningCallsCount() == 0);
            idle();
        } finally {
            ReflectionHelpers.setField(OkhttpUtils.okhttpUtils, "client", online);
        }
    }

    //启动后端替身 (同一 JVM 里只起一次)
    public static void startServer() {
        HapsServer.start();
    }

    //同步请求替身: "module/action" 加键值对, 返回整个回复; code 不是 "0" 时抛出
    public static JSONObject call(String action, Object... kv) {
        // Pairs even-index keys with the following values, e.g. ("to", "x") becomes {"to":"x"}; a
        // key that is not a String fails the cast, and an odd length fails at kv[i + 1].
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        // The action is appended to the server address as is, so "user/register" becomes
        // ConfigurationUtils.server + "user/register".
        Request request = new Request.Builder().url(ConfigurationUtils.server + action)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(map))).build();
        // try-with-resources closes the response after its body is read once; a network failure
        // becomes an unchecked RuntimeException, so callers need no throws clause.
        try (Response response = client.newCall(request).execute()) {
            JSONObject reply = JSON.parseObject(response.body().string());
            if (!"0".equals(reply.getString("code"))) {
                throw new AssertionError(action + ": " + reply.getString("statusMsg"));
            }
            return reply;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //替身收件箱: 最后发给这个号码或邮箱的验证码 (像用户读短信)
    public static String inbox(String to) {
        // Reads data.verifyCode from the reply; call has already thrown if the code was not "0".
        return call("inbox", "to", to).getJSONObject("data").getString("verifyCode");
    }

    //注册一个新的手机用户 (密码 PASSWORD), 返回注册回复的 data (含 loginToken, tId)
    public static JSONObject newUser() {
        startServer();
        // "13" plus nine zero-padded random digits always gives an 11-digit number, e.g. nextInt
        // 42 gives "13000000042".
        String mobile = "13" + String.format("%09d", random.nextInt(1_000_000_000));
        // The verification code must be requested before registering, because register sends the
        // code that inbox then reads back for this mobile.
        call("user/sendChat", "mobile", mobile, "countryCode", "86", "type", "0");
        return call("user/register", "type", "0", "mobile", mobile, "pwd", MD5.getMD5(PASSWORD), "code", inbox(mobile),
                "countryCode", "86", "isCn", 1).getJSONObject("data");
    }

    //新用户登录, 写入登录页 (start/Login_Fragment_phone) 成功时写的偏好; 返回登录回复的 data
    public static JSONObject loginNewUser() {
        JSONObject user = newUser();
        // Logs in with the mobile echoed in the register data and the same hashed password.
        JSONObject data = call("user/userLogin", "type", "0", "mobile", user.getString("mobile"), "pwd", MD5.getMD5(PASSWORD),
                "countryCode", "86").getJSONObject("data");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Copies these keys one by one from the login data into the app's preferences.
        for (String key : new String[]{"address", "signature", "sex", "latitude", "mobile", "loginToken", "photo", "tId",
                "tCreateTime", "school", "countryCode", "name", "nikeName", "email", "age", "longitude"}) {
            sp.putSP(key, data.getString(key));
        }
        return data;
    }

    //user 发一个公开作品, 返回作品 tId
    public static String newPost(JSONObject user, String title) {
        // Same as the three-argument form with an empty parameterId.
        return newPost(user, title, "");
    }

    //user 发一个带参数 parameterId 的公开作品, 返回作品 tId
    public static String newPost(JSONObject user, String title, String parameterId) {
        // The image and video addresses point under the server's files/ path, so the feed can load
        // them from the same backend.
        JSONArray images = new JSONArray();
        images.add(ConfigurationUtils.server + "files/postimage/cover.png");
        // Returns the new post's tId from the reply's data; the author's loginToken and tId are
        // sent together.
        return call("post/addNewPostms", "loginToken", user.getString("loginToken"), "userId", user.getString("tId"),
                "type", "0", "title", title, "content", title, "video", ConfigurationUtils.server + "files/video/clip.mp4",
                "images", images, "parameterId", parameterId, "tag", "", "isPublic", "0").getJSONObject("data").getString("tId");
    }

    //手机上装了这个应用
    public static void install(String packageName) {
        // Registers a PackageInfo that carries only the package name, enough for lookups by name
        // in the shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    //root 里 id 的文字
    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches from the window's decor view, so views anywhere in the activity's window are
        // found.
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        // Dialog views live in the dialog's own window, so the search starts from that decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    //列表第 row 行里 id 的文字
    public static String text(AdapterView<?> list, int row, int id) {
        // Builds a fresh row from the adapter (no convertView), so it reads what the adapter would
        // bind now, not the child shown on screen.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    /**
     * Sets the text directly, without key events or idling.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    //图片显示的是哪张图
    public static int image(View view) {
        // Returns the resource id the drawable was made from, for comparison with R.mipmap
        // constants; the view must be an ImageView.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    //点 root 里的 id
    public static void click(View root, int id) {
        // The idle lets work the click posted run before the caller checks, but replies from the
        // network are not awaited.
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    //点列表或网格的第 row 行
    public static void tapRow(AdapterView<?> list, int row) {
        // Passes row as both position and id, together with a freshly built row view rather than
        // the child on screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    //点一下, 等新的提示 (本地检查或服务器回复) 出现, 返回它
    public static String toast(View tap) {
        // Takes the count before tapping, so the wait ends only on a toast shown after this tap,
        // whether it comes synchronously or from a later reply.
        int shown = ShadowToast.shownToastCount();
        tap.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    public static String toast(Activity a, int id) {
        return toast(a.findViewById(id));
    }

    //在下拉刷新控件上拉 (dy < 0, 加载更多) 或下拉 (dy > 0, 刷新)
    public static void pull(View layout, int dy) {
        // Sends down, a short 40 px move in the pull's direction, the full move, then up. Pulling
        // down starts at y 100 and pulling up at 700, e.g. dy -400 goes 700, 660, 300.
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 100 : 700;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + Integer.signum(dy) * 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
        idle();
    }

    //等 from 启动下一个界面, 返回它的 Intent
    public static Intent started(Activity from) {
        // peek leaves the intent queued while waiting; get then takes it off, so the next call
        // sees the activity started after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    //建好并显示 intent 要的界面
    public static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            // Resolves the class named in the intent's component and runs it through Robolectric's
            // setup lifecycle, so the screen is created and resumed.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    //from 启动的界面 (已显示)
    public static ActivityController<? extends Activity> controller(Activity from) {
        // Takes the started intent off the queue, so each started screen can be opened once.
        return controller(started(from));
    }

    //跟着 from 启动的界面打开它
    public static Activity next(Activity from) {
        return controller(from).get();
    }

    //from 启动的界面 (须是 cls), 打开并跑完主线程
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Activity screen = next(from);
        // Needs the exact class; a subclass fails the check.
        assertEquals(cls, screen.getClass());
        // Lets work posted during setup run before the caller reads the screen.
        idle();
        return cls.cast(screen);
    }

    //点一下, 跟进它启动的界面
    public static Activity open(Activity from, View tap) {
        // Idles before following, so a start posted by the click is already queued when next looks
        // for it.
        tap.performClick();
        idle();
        return next(from);
    }

    public static Activity open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    public static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return next(from, cls);
    }

    //child 关闭时把结果交回 from
    public static void back(Activity from, Activity child) {
        // Passes the child's own intent as the request intent, with the child's result code and
        // data, into from's result handling.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
