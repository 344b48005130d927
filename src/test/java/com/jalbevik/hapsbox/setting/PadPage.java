/*
 * Shared steps for the setting tests. touch and click end in PadSteps.settle, so the send queue
 * has drained before a test looks at it. The readers look either at live dialogs through
 * Robolectric's list of shown dialogs or at the keysArr preference.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.utils.Click_more;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.SettingImgText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Steps on the Setting tab's pad page (SettingFragment_Control): start the app logged in, open the
 * tab, connect the pad, touch pads and the panels' buttons, read what the pad got and what is stored.
 */
public class PadPage {

    /**
     * Index i here is pad i in every test; the 16 entries match the 16 pads the layout holds.
     */
    public static final int[] PADS = {R.id.control_0, R.id.control_1, R.id.control_2, R.id.control_3, R.id.control_4,
            R.id.control_5, R.id.control_6, R.id.control_7, R.id.control_8, R.id.control_9, R.id.control_10,
            R.id.control_11, R.id.control_12, R.id.control_13, R.id.control_14, R.id.control_15};

    //登录 (login 偏好已写时不改), 新的鼓垫, 页面的静态量回到启动时, 打开设置页; connected: 再连上鼓垫 (收到的已清空)
    public static MainActivity open(boolean connected) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // The token is written only when empty, so an existing login preference is kept.
        if (sp.getSP("loginToken").isEmpty()) {
            sp.putSP("loginToken", "t1");
        }
        PadSteps.reset();
        // These statics outlive an activity in the same test run, so they are put back to their
        // start values before each new MainActivity.
        SettingFragment_Control.keysArr = new JSONArray();
        SettingFragment_Control.periInfo = new JSONObject();
        SettingFragment_Control.multi_select = false;
        SettingFragment_Control.multi_select_list.clear();
        SettingFragment_Control.spec_type = "no";
        SettingFragment_Control.select_inde = -2;
        SettingFragment_Control.up_padindex = -2;
        SettingFragment_Control.isCustom_ss = true;
        Set_greadpan_keyaudioActivity.select_audio_index = 0;
        Set_greadpan_keyaudioActivity.up_index = -1;
        Set_greadpan_funcDialog.mode_index = 0;
        // Set by reflection, so a value from an earlier test cannot carry into this one.
        ReflectionHelpers.setStaticField(Click_more.class, "lastTime", 0L);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the Setting tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.click(main, R.id.main_setting);
        if (connected) {
            PadSteps.connect();
            // Drains the connect traffic, so the caller's first sent() holds only its own
            // commands.
            PadSteps.sent();
        }
        return main;
    }

    public static SettingImgText pad(MainActivity main, int i) {
        return main.findViewById(PADS[i]);
    }

    //按下再抬起第 i 个音键
    public static void touch(MainActivity main, int i) {
        View face = pad(main, i).findViewById(R.id.set_lin);
        long t = SystemClock.uptimeMillis();
        face.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling between down and up lets work posted by the down event run before the release.
        TestUtil.idle();
        face.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        PadSteps.settle();
    }

    //点一个视图 (页面上或对话框里), 等发送队列发完
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        PadSteps.settle();
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    //一条 F0 35 58 4C 02 指令
    public static String cmd(String body) {
        // E.g. cmd("230300") is P + "230300F7".
        return PadSteps.P + body + "F7";
    }

    //上次以来鼓垫收到了这些指令 (P 之后的部分)
    public static void assertSent(String... commands) {
        // Reads and empties the log; only containment is checked, so order and extra commands
        // pass, and the first missing one fails with the full received list.
        List<String> got = PadSteps.sent();
        for (String c : commands) {
            if (!got.contains(PadSteps.P + c)) {
                throw new AssertionError(c + " not in " + got);
            }
        }
    }

    //正在显示的某类对话框 (最新的一个), 没有时 null
    public static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The loop overwrites found on every showing match, so the last one in the shown list
            // wins.
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    public static Set_greadpan_keyTopDialog top() {
        return shown(Set_greadpan_keyTopDialog.class);
    }

    public static Set_greadpan_keyBottomDialog sheet() {
        return shown(Set_greadpan_keyBottomDialog.class);
    }

    //设置页 → 顶部面板按钮 → 顶部面板
    public static Set_greadpan_keyTopDialog openTop(MainActivity main) {
        TestUtil.click(main, R.id.control_greadpan_setkey1);
        return top();
    }

    //存下的第 i 个音键 (偏好 keysArr)
    public static JSONObject stored(int i) {
        // Parses the saved preference on every call, so it shows what was persisted rather than
        // the in-memory keysArr.
        return JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("keysArr")).getJSONObject(i);
    }
}
