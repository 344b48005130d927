package com.jalbevik.hapsbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.server.HapsServer;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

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
 * backend stand-in's own endpoints (stubs/server).
 */
public class TestUtil {

    public static final String PASSWORD = "123456";
    static final OkHttpClient client = new OkHttpClient();
    static final Random random = new Random();

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    //启动后端替身 (同一 JVM 里只起一次)
    public static void startServer() {
        HapsServer.start();
    }

    //同步请求替身: "module/action" 加键值对, 返回整个回复; code 不是 "0" 时抛出
    public static JSONObject call(String action, Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(ConfigurationUtils.server + action)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(map))).build();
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
        return call("inbox", "to", to).getJSONObject("data").getString("verifyCode");
    }

    //注册一个新的手机用户 (密码 PASSWORD), 返回注册回复的 data (含 loginToken, tId)
    public static JSONObject newUser() {
        startServer();
        String mobile = "13" + String.format("%09d", random.nextInt(1_000_000_000));
        call("user/sendChat", "mobile", mobile, "countryCode", "86", "type", "0");
        return call("user/register", "type", "0", "mobile", mobile, "pwd", MD5.getMD5(PASSWORD), "code", inbox(mobile),
                "countryCode", "86", "isCn", 1).getJSONObject("data");
    }

    //新用户登录, 写入登录页 (start/Login_Fragment_phone) 成功时写的偏好; 返回登录回复的 data
    public static JSONObject loginNewUser() {
        JSONObject user = newUser();
        JSONObject data = call("user/userLogin", "type", "0", "mobile", user.getString("mobile"), "pwd", MD5.getMD5(PASSWORD),
                "countryCode", "86").getJSONObject("data");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"address", "signature", "sex", "latitude", "mobile", "loginToken", "photo", "tId",
                "tCreateTime", "school", "countryCode", "name", "nikeName", "email", "age", "longitude"}) {
            sp.putSP(key, data.getString(key));
        }
        return data;
    }

    //user 发一个公开作品, 返回作品 tId
    public static String newPost(JSONObject user, String title) {
        JSONArray images = new JSONArray();
        images.add(ConfigurationUtils.server + "files/postimage/cover.png");
        return call("post/addNewPostms", "loginToken", user.getString("loginToken"), "userId", user.getString("tId"),
                "type", "0", "title", title, "content", title, "video", ConfigurationUtils.server + "files/video/clip.mp4",
                "images", images, "parameterId", "", "tag", "", "isPublic", "0").getJSONObject("data").getString("tId");
    }
}
