package com.jalbevik.hapsbox.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.MD5;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/**
 * Steps of the start/ tests: open the app logged out, follow the screens it starts, type and tap.
 */
class StartSteps {

    //登出状态打开应用, 返回它打开的登录/注册选择页
    static Activity chooser() {
        TestUtil.startServer();
        LoginActivity.static_handler = null;
        RegisterActivity.static_handler = null;
        ForgotPassActivity.static_handler = null;
        return next(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static ActivityController<? extends Activity> controller(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static Activity next(Activity from) {
        return controller(from).get();
    }

    //点一下, 打开它启动的界面
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return next(from);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    //点一下, 等新的提示 (本地检查或服务器回复) 出现, 返回它
    static String tap(Activity a, int id) {
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    //点 host 的区号, 在 RegionActivity 点第 row 行, 结果交回 host; 返回那一行显示的区号
    static String pickRegion(Activity host, int regionId, int row) {
        host.findViewById(regionId).performClick();
        Intent request = shadowOf(host).peekNextStartedActivity();
        Activity region = next(host);
        ListView list = region.findViewById(R.id.region_listv);
        String code = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.region_item_code)).getText().toString();
        list.performItemClick(null, row, row);
        assertTrue(region.isFinishing());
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
        return "7" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    //在替身上注册一个邮箱用户 (密码 TestUtil.PASSWORD)
    static String newEmailUser() {
        TestUtil.startServer();
        String email = "u" + newNumber() + "@example.com";
        TestUtil.call("user/sendMail", "email", email, "type", "0");
        TestUtil.call("user/register", "type", "1", "email", email, "pwd", MD5.getMD5(TestUtil.PASSWORD),
                "code", TestUtil.inbox(email), "isCn", 1);
        return email;
    }
}
