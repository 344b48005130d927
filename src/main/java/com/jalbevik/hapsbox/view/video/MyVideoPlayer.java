/*
 * Video player built on JzvdStd that hides the bottom bar and bottom progress bar and drives play,
 * pause and resume through taps on the video surface and the public OnPause and OnResume methods.
 * Those paths use isPlay, a check on the inherited state field, to choose between the base class's
 * pause and resume helpers and startVideo. startVideo opens this same class full screen when
 * screen is 1, and otherwise defers to the base player. When a video ends, the thumbnail is hidden
 * and the pause and resume helpers are called in that order.
 */
package com.jalbevik.hapsbox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class MyVideoPlayer extends JzvdStd {


    public FrameLayout surface_container;
    private LinearLayout layout_bottom;
    private ProgressBar bottom_progress;
    private SeekBar bottom_seek_progress;
    private ProgressBar loading;

    private Context context;

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onAutoCompletion() {
        thumbImageView.setVisibility(GONE);
        SystemOtherLogUtil.setOutlog("====JzvdStd====="+"onAutoCompletion"+"="+screen);
        goOnPlayOnPause();
        goOnPlayOnResume();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Passes the decoded frame size to the texture view so the surface can lay out to it.
        textureView.setVideoSize(width,height);
    }

    @Override
    public void init(final Context context) {
        super.init(context);

        // These lookups must follow super.init, which sets up the layout holding these ids;
        // findViewById returns null before that.
        surface_container = findViewById(R.id.surface_container);
        layout_bottom = findViewById(R.id.layout_bottom);
        bottom_progress = findViewById(R.id.bottom_progress);
        bottom_seek_progress = findViewById(R.id.bottom_seek_progress);

        loading = findViewById(R.id.loading);

        bottom_progress.setVisibility(GONE);
        layout_bottom.setVisibility(GONE);
        resetPlayView();

        // A tap on the video pauses it while isPlay holds, resumes it in state 5, and starts it in
        // every other state.
        surface_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemOtherLogUtil.setOutlog("======isPlay====="+isPlay());
                SystemOtherLogUtil.setOutlog("======state====="+state);
                if (isPlay()){
                    Jzvd.goOnPlayOnPause();
                }else if (state==5){
                    Jzvd.goOnPlayOnResume();
                }else {
                    startVideo();
                }
                resetPlayView();

            }
        });

        bottom_seek_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                SystemOtherLogUtil.setOutlog("====JzvdStd====="+"1="+i+"===="+state);
                long now  = System.currentTimeMillis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SystemOtherLogUtil.setOutlog("====JzvdStd====="+"2=");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SystemOtherLogUtil.setOutlog("====JzvdStd====="+"3=");

            }
        });
    }
    /**
     * Pauses only while isPlay holds; in any other state the call changes nothing.
     */
    public void OnPause(){
        if (isPlay())goOnPlayOnPause();
        else if (state==5);
        resetPlayView();
    }
    /**
     * Does nothing while already playing; otherwise resumes from state 5 or starts anew from any
     * other state.
     */
    public void OnResume (){
        if (!isPlay()){
            if (state==5){
                goOnPlayOnResume();
            }else {
                startVideo();

            }

        }
        resetPlayView();

    }

    long lastClickTime;
    @Override
    public void startVideo() {
        // With screen 1, the same data source is reopened in a new full-screen instance of this
        // class and the preparing state is entered at once.
        if (screen==1) {
            startFullscreenDirectly(context,MyVideoPlayer.class,jzDataSource);
            onStatePreparing();
        }else {
            super.startVideo();
        }
        resetPlayView();

    }

    private void resetPlayView (){
            isPlay();
    }

    /**
     * Treats states 1, 4 and -1 as playing for the tap, pause and resume decisions above.
     */
    private boolean isPlay(){
        return state==1||state==4||state == -1;
    }
}
