/*
 * Tests editing the logged-in user's own profile in MyAcountActivity. Before each test a new user
 * is logged in, and the server is given a known birthday and nickname. The My tab is opened and
 * awaited until it shows that nickname, and the account screen is opened from the avatar. Wheel
 * pickers are read from the latest dialog, and spin moves them by synthetic drags. Each save is
 * checked both on screen and through user/getUserInfo.
 */
package com.jalbevik.hapsbox.my;

import static com.jalbevik.hapsbox.TestUtil.text;
import static com.jalbevik.hapsbox.my.MySteps.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Year;

/**
 * Job 4: the own profile is edited from the My tab's avatar: nickname, sex, signature, birthday
 * and city from their wheel pickers, and a new avatar picked, cropped and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set fresh for every test by openAccount.
     */
    JSONObject me;
    MainActivity main;
    MyAcountActivity account;

    @Before
    public void openAccount() {
        me = TestUtil.loginNewUser();
        // A known birthday makes the birthday text and the wheels' starting dates predictable.
        as(me, "user/updateUserInfo", "birthday", "1990-5-17 00:00:00", "nikeName", "Sticks");
        main = MySteps.openMy();
        // Waiting for the seeded nickname ensures the My tab has loaded the server profile before
        // the account screen is opened.
        TestUtil.waitFor(() -> "Sticks".equals(text(main, R.id.my_fragment_name)));
        account = TestUtil.open(main, R.id.my_fragment_photo, MyAcountActivity.class);
    }

    //把滚轮向上拨过 items 项, 返回选中的文字
    static String spin(WheelView wheel, int items) {
        // Converts items times 40 dp to pixels and negates it, so the finger moves up, e.g. with
        // density 2.0 and 4 items it is -320 px.
        float y = -items * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        // The move comes 1 s after down and the lift 2 s after that with no further movement, so
        // the lift carries no speed from the drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, y, 0));
        return wheel.getSelectedText();
    }

    //点 id 打开底部滚轮框
    WheelView[] picker(int id, int... wheels) {
        // click idles, so the dialog it opens is already the latest one; an id not found in that
        // dialog leaves null in out.
        TestUtil.click(account, id);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView[] out = new WheelView[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            out[i] = dialog.findViewById(wheels[i]);
        }
        return out;
    }

    /**
     * Clicks the button inside the latest dialog, not in the account screen.
     */
    void done(int id) {
        TestUtil.click(ShadowDialog.getLatestDialog(), id);
    }

    @Test
    public void nicknameSexSignatureBirthdayAndCityAreSaved() {
        assertTrue(text(account, R.id.account_birthday_text).startsWith("1990-5-17"));
        // The first tap on this button switches the screen into editing; the second tap further
        // down saves.
        account.findViewById(R.id.account_editor_comple).performClick();
        ((TextView) account.findViewById(R.id.account_nickname_text)).setText("Drummer");
        ((TextView) account.findViewById(R.id.account_introdu_text)).setText("Sticks and skins");
        account.findViewById(R.id.account_sex_male_img).performClick();

        // 每次打开, 年份和省份都只列一遍
        for (int open = 0; open < 2; open++) {
            WheelView[] date = picker(R.id.account_birthday_text, R.id.birthday_wheel_years, R.id.birthday_wheel_month, R.id.birthday_wheel_day);
            // The expected year is computed when the test runs, e.g. 99 years before the current
            // year.
            assertEquals(String.valueOf(Year.now().getValue() - 99), spin(date[0], 150));
            assertEquals("5", spin(date[1], 4));
            assertEquals("17", spin(date[2], 16));
            done(R.id.birthday_wheel_comple);
            WheelView[] place = picker(R.id.account_city_text, R.id.city_wheel_province, R.id.city_wheel_city, R.id.city_wheel_area);
            assertEquals("Sichuan", spin(place[0], 7));
            // The middle city wheel is not moved; its default is the Chengdu seen in the joined
            // address below.
            assertEquals("Qingyang", spin(place[2], 1));
            done(R.id.city_wheel_comple);
        }
        String birthday = (Year.now().getValue() - 99) + "-5-17";
        // The shown birthday keeps a trailing space after the date.
        assertEquals(birthday + " ", text(account, R.id.account_birthday_text));
        assertEquals("Sichuan,Chengdu,Qingyang", text(account, R.id.account_city_text));

        account.findViewById(R.id.account_editor_comple).performClick();
        // Waits for the My tab to show the new name, so the save reply has been handled before the
        // server record is read.
        TestUtil.waitFor(() -> "Drummer".equals(text(main, R.id.my_fragment_name)));
        JSONObject saved = as(me, "user/getUserInfo");
        assertEquals("Drummer", saved.getString("nikeName"));
        // The male icon is stored as sex "1".
        assertEquals("1", saved.getString("sex"));
        assertEquals("Sticks and skins", saved.getString("signature"));
        assertEquals("Sichuan,Chengdu,Qingyang", saved.getString("address"));
        // The server keeps the picked date with a time of 00:00:00.
        assertEquals(birthday + " 00:00:00", saved.getString("birthday"));
    }

    @Test
    public void aProfileTheServerDidNotSaveStaysInEditing() {
        // Enters editing so the name field can be changed.
        TestUtil.click(account, R.id.account_editor_comple);
        ((TextView) account.findViewById(R.id.account_nickname_text)).setText("Drummer");
        // 断网, 再是过期的登录: 都留在编辑, 填的字还在
        TestUtil.offline(() -> TestUtil.click(account, R.id.account_editor_comple));
        assertTrue(account.findViewById(R.id.account_nickname_text).isEnabled());
        assertEquals("Drummer", text(account, R.id.account_nickname_text));
        // Logging out makes the token stored in preferences by loginNewUser invalid, so the next
        // save is refused with the server's message.
        as(me, "user/userLogout");
        assertEquals("Unknown or expired loginToken, please log in again", TestUtil.toast(account, R.id.account_editor_comple));
        TestUtil.idle();
        assertTrue(account.findViewById(R.id.account_nickname_text).isEnabled());
        // The button still reads as the save label, so the screen has not left editing.
        assertEquals(account.getString(R.string.account_copmle), text(account, R.id.account_editor_comple));
    }

    @Test
    public void aPickedPhotoIsCroppedAndUploadedAsTheAvatar() throws IOException {
        TestUtil.click(account, R.id.account_photo);
        // Chooses picking from the dialog the avatar tap opened; MySteps.pickAndCrop then returns
        // the uploaded photo's address.
        done(R.id.update_photo_select);
        String url = MySteps.pickAndCrop(account);
        // Polls the server until the profile's photo is that address.
        TestUtil.waitFor(() -> url.equals(as(me, "user/getUserInfo").getString("photo")));
        assertTrue(url.startsWith(ConfigurationUtils.server + "files/"));
        assertEquals(url, SharedPreferencesUtil.mSharedPreferencesUtil.getSP("photo"));
    }
}
