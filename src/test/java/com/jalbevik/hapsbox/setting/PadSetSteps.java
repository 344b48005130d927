package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.TestUtil;
import com.jalbevik.hapsbox.midi.PadSteps;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * Steps of the pad-setting tests: the Setting tab with a connected pad, the per-pad sheet, the
 * device parameter screen and its pages, as a user reaches them.
 */
class PadSetSteps {

    //按下第 pad 个鼓垫, 返回弹出的单垫设置框 (收到的已清空)
    static Set_greadpan_keyBottomDialog padSheet(MainActivity main, int pad) {
        View lin = PadPage.pad(main, pad).findViewById(R.id.set_lin);
        // Only ACTION_DOWN is sent, and nothing waits for the send queue; sent() drops the note
        // commands the touch sent.
        lin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        PadSteps.sent();
        return PadPage.sheet();
    }

    //设置页的参数按钮 → 参数界面 (第 0 页的指令由 sent() 取)
    static SetParameterActivity params(MainActivity main) {
        main.findViewById(R.id.set_seting).performClick();
        return TestUtil.next(main, SetParameterActivity.class);
    }

    //点参数界面左侧第 row 行, 返回打开这页时发出的指令
    static List<String> page(SetParameterActivity screen, int row) {
        TestUtil.tapRow(screen.findViewById(R.id.set_param_lv), row);
        // This returns everything sent since the last drain, so the caller must drain before
        // opening a page.
        return PadSteps.sent();
    }

    //关掉参数界面, 从设置页再打开
    static SetParameterActivity reopen(MainActivity main, SetParameterActivity screen) {
        screen.findViewById(R.id.set_param_back).performClick();
        SetParameterActivity again = params(main);
        // Drain page 0's commands from the new screen, so the next page() sees only its own.
        PadSteps.sent();
        return again;
    }

    static List<String> click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Unlike PadPage.click this does not settle the queue; it returns whatever was sent since
        // the last drain.
        return PadSteps.sent();
    }

    //选项的圆点是否为选中色
    static boolean chosen(Activity a, int imgId) {
        return TestUtil.image(a.findViewById(imgId)) == R.drawable.view_radius_blue6a;
    }

    static String sp(String key) {
        return SharedPreferencesUtil.mSharedPreferencesUtil.getSP(key);
    }
}
