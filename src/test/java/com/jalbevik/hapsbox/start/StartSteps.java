/*
 * Shared steps for the start-screen tests. chooser and newEmailUser start the test server first.
 * pickRegion completes the region picker by hand using Robolectric's result delivery.
 * assertLoggedIn checks stored preferences and the intent a screen started. newNumber gives the
 * random ten-digit numbers used as phone numbers and inside e-mail addresses.
 */
package com.jalbevik.hapsbox.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;

import java.util.Random;

/**
 * Steps of the start/ tests: open the app logged out, pick a region, check a login.
 */
class StartSteps {

    //登出状态打开应用, 返回它打开的登录/注册选择页
    static Activity chooser() {
        // Static fields keep their values across tests in the same class loader, so the three
        // screens' handlers are cleared before any new screen can set them.
        TestUtil.startServer();
        LoginActivity.static_handler = null;
        RegisterActivity.static_handler = null;
        ForgotPassActivity.static_handler = null;
        return TestUtil.next(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    //点 host 的区号, 在 RegionActivity 点第 row 行, 结果交回 host; 返回那一行显示的区号
    static String pickRegion(Activity host, int regionId, int row) {
        host.findViewById(regionId).performClick();
        // Peeking leaves the intent in place for TestUtil.next and keeps a copy to hand back with
        // the region screen's result.
        Intent request = shadowOf(host).peekNextStartedActivity();
        Activity region = TestUtil.next(host);
        ListView list = region.findViewById(R.id.region_listv);
        String code = TestUtil.text(list, row, R.id.region_item_code);
        TestUtil.tapRow(list, row);
        assertTrue(region.isFinishing());
        // The host receives the region screen's own result code and intent, matched against the
        // request peeked earlier.
        shadowOf(host).receiveResult(request, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        TestUtil.idle();
        return code;
    }

    //登录或注册成功: 资料已存, 首页已开, 这一页在关闭
    static void assertLoggedIn(Activity screen, String key, String value) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.mSharedPreferencesUtil;
        assertEquals(value, sp.getSP(key));
        assertFalse(sp.getSP("loginToken").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    static String newNumber() {
        // Always "7" followed by nine zero-padded digits: nextInt returning 42 gives "7000000042".
        return "7" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    //在替身上注册一个邮箱用户 (密码 TestUtil.PASSWORD)
    static String newEmailUser() {
        TestUtil.startServer();
        String email = "u" + newNumber() + "@example.com";
        // The mail send comes before register, so the code read from inbox belongs to a send for
        // this address.
        TestUtil.call("user/sendMail", "email", email, "type", "0");
        TestUtil.call("user/register", "type", "1", "email", email, "pwd", MD5.getMD5(TestUtil.PASSWORD),
                "code", TestUtil.inbox(email), "isCn", 1);
        return email;
    }
}
