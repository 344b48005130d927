package com.jalbevik.hapsbox.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the pad-setting tests: the Setting tab with a connected pad, the per-pad sheet, the
 * device parameter screen and its pages, as a user reaches them.
 */
class PadSetSteps {

    static final String PFX = "8080F035584C02";

    //登录 (login 偏好已写时不改), 打开设置页, 连上鼓垫; 返回主界面, received 已清空
    static MainActivity connectedTab() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        if (sp.getSP("loginToken").isEmpty()) {
            sp.putSP("loginToken", "t1");
        }
        SettingFragment_Control.keysArr = new JSONArray();
        PadSteps.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting).performClick();
        TestUtil.idle();
        PadSteps.connect();
        sent();
        return main;
    }

    //等发送队列发完, 返回这期间鼓垫收到的指令并清空
    static List<String> sent() {
        TestUtil.idle();
        PadSteps.waitSent();
        List<String> got = new ArrayList<>(PadSteps.received);
        PadSteps.received.clear();
        return got;
    }

    //按下第 pad 个鼓垫, 返回弹出的单垫设置框
    static Set_greadpan_keyBottomDialog padSheet(MainActivity main, int pad) {
        View lin = main.findViewById(SettingTabTest.PADS[pad]).findViewById(R.id.set_lin);
        lin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sent();
        return (Set_greadpan_keyBottomDialog) latest(Set_greadpan_keyBottomDialog.class);
    }

    static Dialog latest(Class<? extends Dialog> cls) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    //打开 from 启动的界面
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    //设置页的参数按钮 → 参数界面 (第 0 页的指令由 sent() 取)
    static SetParameterActivity params(MainActivity main) {
        main.findViewById(R.id.set_seting).performClick();
        return next(main, SetParameterActivity.class);
    }

    //点列表或网格的第 row 行
    static void tap(AdapterView<?> list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestUtil.idle();
    }

    //点参数界面左侧第 row 行, 返回打开这页时发出的指令
    static List<String> page(SetParameterActivity screen, int row) {
        tap((ListView) screen.findViewById(R.id.set_param_lv), row);
        return sent();
    }

    //关掉参数界面, 从设置页再打开
    static SetParameterActivity reopen(MainActivity main, SetParameterActivity screen) {
        screen.findViewById(R.id.set_param_back).performClick();
        SetParameterActivity again = params(main);
        sent();
        return again;
    }

    static List<String> click(Activity a, int id) {
        a.findViewById(id).performClick();
        return sent();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    //选项的圆点是否为选中色
    static boolean chosen(Activity a, int imgId) {
        return shadowOf(((ImageView) a.findViewById(imgId)).getDrawable()).getCreatedFromResId() == R.drawable.view_radius_blue6a;
    }

    static String sp(String key) {
        return SharedPreferencesUtil.mSharedPreferencesUtil.getSP(key);
    }
}
