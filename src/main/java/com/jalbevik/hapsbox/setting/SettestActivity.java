/*
 * Sizes a square drum image and an overlay layout to the screen and scrolls their container so
 * they start centred. onCreate reads the screen size in pixels into width and height. It then
 * makes both views width + width/3 pixels square with fixed margins and posts a scroll to the
 * computed offsets once the container has been laid out.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.get_screen;
import com.jalbevik.hapsbox.view.HVScrollView;

public class SettestActivity extends AppCompatActivity {
    /**
     * Filled by getAndroiodScreenProperty: width and height in pixels, screenWidth and
     * screenHeight in dp.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    int width = 0;
    int height = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settest);
        get_screen.getAndroiodScreenProperty(this);
        SystemOtherLogUtil.setOutlog("===dp_60====" + getResources().getDimension(R.dimen.dp_60));


        /**
         * 获取屏幕宽度和高度
         */
        getAndroiodScreenProperty();
        /**
         * 获取控件
         */
        ImageView control_drum = (ImageView) findViewById(R.id.control_drum);
        RelativeLayout control_drum_linkey = (RelativeLayout) findViewById(R.id.control_drum_linkey);
        HVScrollView control_scorll = (HVScrollView) findViewById(R.id.control_scorll);
        /**
         * 计算图片控件的高宽
         */
        int keyWidth = width + width / 3;
        int keyHeight = keyWidth;
        RelativeLayout.LayoutParams params_control_drum = (RelativeLayout.LayoutParams) control_drum.getLayoutParams();
        params_control_drum.width = keyWidth;
        params_control_drum.height = keyHeight;
        params_control_drum.bottomMargin = 300;
        params_control_drum.topMargin = 100;
        params_control_drum.leftMargin = 10;
        params_control_drum.rightMargin = 10;
        control_drum.setLayoutParams(params_control_drum);


        RelativeLayout.LayoutParams params_control_drum_linkey = (RelativeLayout.LayoutParams) control_drum_linkey.getLayoutParams();
        params_control_drum_linkey.width = keyWidth;
        params_control_drum_linkey.height = keyHeight;
        params_control_drum_linkey.bottomMargin = 300;
        params_control_drum_linkey.topMargin = 100;
        params_control_drum_linkey.leftMargin = 10;
        params_control_drum_linkey.rightMargin = 10;
        control_drum_linkey.setLayoutParams(params_control_drum_linkey);
        // Uses 300 at both ends, e.g. 300 + 1440 + 300 = 2040.
        int all_height = 300 + keyHeight + 300;
        SystemOtherLogUtil.setOutlog("=====heigh=====" + keyHeight);
        SystemOtherLogUtil.setOutlog("=====all_height=====" + all_height);
        /**
         * 适配屏幕滚动
         */
        int count_height = (all_height - height) / 2;
        int count_width = (keyWidth + 10 + 10 - width) / 2;
        // Posted so the scroll runs after the layout pass, when the new sizes have taken effect.
        control_scorll.post(new Runnable() {
            @Override
            public void run() {
                /**
                 * 自适应滚动到中间
                 */
                control_scorll.scrollTo(count_width,count_height);
            }
        });




    }


    /**
     * 获取适配屏幕
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        width = dm.widthPixels;         // 屏幕宽度（像素）
        height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        screenHeight = (int) (height / density);// 屏幕高度(dp)
    }
}
