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
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.SettingImgText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps on the Setting tab's pad page (SettingFragment_Control): start the app logged in, open the
 * tab, connect the pad, touch pads and the panels' buttons, read what the pad got and what is stored.
 */
public class PadPage {

    static final int[] PADS = SettingTabTest.PADS;

    //登录, 新的鼓垫, 页面的静态量回到启动时, 打开设置页; connected: 再连上鼓垫
    public static MainActivity open(boolean connected) {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putSP("loginToken", "t1");
        PadSteps.reset();
        SettingFragment_Control.keysArr = new JSONArray();
        SettingFragment_Control.multi_select = false;
        SettingFragment_Control.multi_select_list.clear();
        SettingFragment_Control.spec_type = "no";
        SettingFragment_Control.select_inde = -2;
        SettingFragment_Control.up_padindex = -2;
        SettingFragment_Control.isCustom_ss = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting).performClick();
        TestUtil.idle();
        if (connected) {
            PadSteps.connect();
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
        TestUtil.idle();
        face.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    //点一个视图 (页面上或对话框里)
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    //主线程跑完, 发送队列发完
    public static void settle() {
        TestUtil.idle();
        PadSteps.waitSent();
        TestUtil.idle();
    }

    //到此为止鼓垫收到的指令, 然后清空
    public static List<String> sent() {
        synchronized (PadSteps.received) {
            List<String> list = new ArrayList<>(PadSteps.received);
            PadSteps.received.clear();
            return list;
        }
    }

    //一条 F0 35 58 4C 02 指令
    public static String cmd(String body) {
        return "8080F035584C02" + body + "F7";
    }

    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return (T) d;
            }
        }
        return null;
    }

    public static Set_greadpan_keyTopDialog top() {
        return shown(Set_greadpan_keyTopDialog.class);
    }

    public static Set_greadpan_keyBottomDialog sheet() {
        return shown(Set_greadpan_keyBottomDialog.class);
    }

    //存下的第 i 个音键 (偏好 keysArr)
    public static JSONObject stored(int i) {
        return JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("keysArr")).getJSONObject(i);
    }
}
