/*
 * Plays one fixed remote video in a JzvdStd player and starts it as soon as the screen opens, with
 * Glide loading a thumbnail from the same URL. Three buttons pause, resume or restart playback,
 * and leaving the screen releases every player through MyVideoPlayer.
 */
package com.jalbevik.hapsbox.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.view.video.MyVideoPlayer;

/***
 * 视频播放
 */

public class JZvideoPlayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzvideo_play);

        JzvdStd videos=findViewById(R.id.videos);
        String url = "http://video-bucket.example/video/sample-video.mp4?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=3497056139&Signature=YOUR_SIGNATURE";
        videos.setUp(url, "", 0);

        // Glide loads the same URL into the player's thumbnail view.
        Glide.with(this).load(url).into(videos.thumbImageView);
        videos.startVideo();


        findViewById(R.id.stop1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A static call, so it pauses whichever Jzvd player is current rather than this
                // view directly.
                JzvdStd.goOnPlayOnPause();
            }
        });

        findViewById(R.id.stop2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JzvdStd.goOnPlayOnResume();
            }
        });

        findViewById(R.id.stop3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videos.startVideo();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Because every player is released here, coming back does not resume playback; the stop3
        // button starts it again.
        MyVideoPlayer.releaseAllVideos();
    }

}
