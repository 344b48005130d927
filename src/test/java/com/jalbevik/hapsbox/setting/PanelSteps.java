package com.jalbevik.hapsbox.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.utils.Click_more;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the Setting tab's panels: a logged-in user, a connected pad, the Setting tab open;
 * the top panel; following a started screen; what the pad got since the last look.
 */
public class PanelSteps {

    public static final String P = "8080F035584C02";

    //登录, 打开设置页, 鼓垫连上 (静态量从头开始)
    public static MainActivity openSetting() {
        PadSteps.reset();
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putSP("loginToken", "t1");
        SettingFragment_Control.keysArr = new JSONArray();
        SettingFragment_Control.periInfo = new JSONObject();
        SettingFragment_Control.isCustom_ss = true;
        SettingFragment_Control.spec_type = "no";
        Set_greadpan_keyaudioActivity.select_audio_index = 0;
        Set_greadpan_keyaudioActivity.up_index = -1;
        Set_greadpan_funcDialog.mode_index = 0;
        ReflectionHelpers.setStaticField(Click_more.class, "lastTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting).performClick();
        TestUtil.idle();
        PadSteps.connect();
        sent();
        return main;
    }

    //设置页 → 顶部面板按钮 → 顶部面板
    public static Set_greadpan_keyTopDialog openTop(MainActivity main) {
        main.findViewById(R.id.control_greadpan_setkey1).performClick();
        TestUtil.idle();
        return shown(Set_greadpan_keyTopDialog.class);
    }

    //正在显示的某类对话框
    public static <T extends Dialog> T shown(Class<T> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) {
                return cls.cast(d);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not showing");
    }

    //from 刚启动的页面 (须是 cls), 建好并返回
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    //点列表的第 row 行
    public static void tap(AbsListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestUtil.idle();
    }

    //上次以来鼓垫收到的指令
    public static List<String> sent() {
        TestUtil.idle();
        PadSteps.waitSent();
        TestUtil.idle();
        List<String> got;
        synchronized (PadSteps.received) {
            got = new ArrayList<>(PadSteps.received);
            PadSteps.received.clear();
        }
        return got;
    }

    //上次以来鼓垫收到了这些指令 (P 之后的部分)
    public static void assertSent(String... commands) {
        List<String> got = sent();
        for (String c : commands) {
            if (!got.contains(P + c)) {
                throw new AssertionError(c + " not in " + got);
            }
        }
    }
}
