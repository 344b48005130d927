/*
 * Shows a slider for power-off choices and acts when it is released. A release at 100 closes the
 * activity, a release at 0 only logs the power-off choice, and any other position snaps the slider
 * back to 50. The back key is answered by this activity without calling the default handler.
 */
package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.VerticalSeekBars;

public class SettingShutdownActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//删除标题栏
        setContentView(R.layout.activity_setting_shutdown);
        VerticalSeekBars shoutdown_seek = (VerticalSeekBars) findViewById(R.id.shoutdown_seek);
        shoutdown_seek.setOnSlideChangeListener(new VerticalSeekBars.SlideChangeListener() {
            @Override
            public void onStart(VerticalSeekBars slideView, int progress) {
                // 滑动开始时的回调，会传入滑动组件本身和当前的进度值
                SystemOtherLogUtil.setOutlog("==33==" + progress);
            }

            @Override
            public void onProgress(VerticalSeekBars slideView, int progress) {
                // 滑动过程中的回调，会传入滑动组件本身和当前的进度值
                SystemOtherLogUtil.setOutlog("==222==" + progress);
            }

            @Override
            public void onStop(VerticalSeekBars slideView, int progress) {
                // 滑动停止时的回调，会传入滑动组件本身和当前的进度值
                SystemOtherLogUtil.setOutlog("==11==" + progress);
                // Only the exact ends count: 100 finishes, 0 logs, and e.g. a release at 99 or 1
                // goes back to 50.
                if (progress==100){
                    //取消
                    finish();
                    SystemOtherLogUtil.setOutlog("===取消==");
                }else if (progress==0){
                    //关机
                    SystemOtherLogUtil.setOutlog("==关机==");
                } else {
                    // 停止后设置进度
                    slideView.setProgress(50);

                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only sets the alpha transition and returns false without calling super, so the
        // default back handling does not run from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
