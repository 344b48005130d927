/*
 * Plays a video described by a JSON string in the intent extra "data", taking the URL from "url"
 * and a thumbnail from the first entry of "images". The thumbnail covers the video until the
 * player's first info callback fades it out and turns on looping. Tapping the video or the play
 * icon toggles pause and start, and the icon is shown while paused. The videoReleased flag ties
 * onPause to onResume, so that only a stopped video gets its source set again.
 */
package com.jalbevik.hapsbox.home;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.view.video.FullScreenVideoView;

public class PlayVideoActivity extends AppCompatActivity {
    FullScreenVideoView play_video;
    ImageView play_thumb,play_play;
    private Uri videoUri;
    private boolean videoReleased;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        findViewById(R.id.playvideo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        play_video=findViewById(R.id.play_video);
        play_thumb=findViewById(R.id.play_thumb);
        play_play=findViewById(R.id.play_play);
        // The extra must parse to an object with a "url" string and a non-empty "images" array, or
        // onCreate fails before any view is bound to a video.
        JSONObject vdata=JSONObject.parseObject(getIntent().getStringExtra("data")) ;
        String url=vdata.getString("url");
        SystemOtherLogUtil.setOutlog("======="+url);
        JSONArray images=vdata.getJSONArray("images");
        String img=images.getString(0);
        SystemOtherLogUtil.setOutlog("======="+img);
        GlideImageLoader.show(this,img,play_thumb);
        videoUri=Uri.parse(url);
        play_video.setVideoURI(videoUri);
        playVideo();
    }

    private void playVideo() {
        // A one-element array lets the anonymous listener below store the player, since captured
        // locals must be effectively final.
        MediaPlayer[] mediaPlayer=new MediaPlayer[1];
        play_video.start();
        play_video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mediaPlayer[0] =mp;
                // onInfo can fire many times, and each call sets looping again and repeats the 200
                // ms fade; returning false reports the event as unhandled.
                mp.setLooping(true);
                play_thumb.animate().alpha(0f).setDuration(200).start();
                return false;
            }
        });
        play_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //视频准备完毕

            }
        });
        // Both click listeners choose their action from play_video.isPlaying(), not from their own
        // isPlaying fields, so the two stay in step.
        play_video.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying=true;
            @Override
            public void onClick(View v) {
                if(play_video.isPlaying()) {
                    play_play.animate().alpha(1f).start();
                    play_video.pause();
                    isPlaying=false;
                }else{
                    play_play.animate().alpha(0f).start();
                    play_video.start();
                    isPlaying=true;
                }
            }
        });
        play_play.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying=true;
            @Override
            public void onClick(View v) {
                if(play_video.isPlaying()) {
                    play_play.animate().alpha(1f).start();
                    play_video.pause();
                    isPlaying=false;
                }else{
                    play_play.animate().alpha(0f).start();
                    play_video.start();
                    isPlaying=true;
                }
            }
        });

    }
    /**
     * Playback is stopped on pause; onResume sets the source again and restarts it.
     */
    private void releaseVideo() {
        play_video.stopPlayback();
        // This flag is the only signal onResume uses to reload the source.
        videoReleased=true;
        play_thumb.animate().alpha(1f).start();
        // The play icon is hidden so a resumed video does not show a paused icon over playing
        // frames.
        play_play.animate().alpha(0f).start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        SystemOtherLogUtil.setOutlog("====onResume=====");
        // On the first resume after onCreate the flag is still false, so playVideo's start is not
        // repeated.
        if(videoReleased) {
            videoReleased=false;
            // The source is set again because playback was stopped in onPause.
            play_video.setVideoURI(videoUri);
            play_video.start();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        SystemOtherLogUtil.setOutlog("====onPause=====");
        releaseVideo();
    }
}
