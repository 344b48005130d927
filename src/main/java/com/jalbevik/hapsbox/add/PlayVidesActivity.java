/*
 * Plays one video chosen by the "url" extra, starting automatically once it is prepared. A tap on
 * the video or on the play icon toggles between pause and play, and the icon is visible exactly
 * while playback is stopped. Leaving the screen pauses playback, so sound never continues in the
 * background.
 */
package com.jalbevik.hapsbox.add;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * 视频预览: plays the video of the post being written (extra "url", a local path or a link);
 * a tap pauses or goes on.
 */
public class PlayVidesActivity extends AppCompatActivity implements View.OnClickListener {

    ZVideoView play_vides_video;
    ImageView play_vides_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_vides);
        play_vides_video = (ZVideoView) findViewById(R.id.play_vides_video);
        play_vides_play = (ImageView) findViewById(R.id.play_vides_play);
        findViewById(R.id.play_vides_back).setOnClickListener(this);
        play_vides_video.setOnClickListener(this);
        play_vides_play.setOnClickListener(this);

        String url = getIntent().getStringExtra("url");
        SystemOtherLogUtil.setOutlog("===play url=====" + url);
        // The extra is parsed as given; a missing extra would reach Uri.parse as null.
        play_vides_video.setVideoURI(Uri.parse(url));
        play_vides_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts by itself once the media is ready, so the icon is hidden at the
                // same moment.
                play_vides_video.start();
                play_vides_play.setVisibility(View.GONE);
            }
        });
        play_vides_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion, start() in onClick plays the video again from the beginning,
                // as MediaPlayer does in its completed state.
                play_vides_play.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_vides_back:
                finish();
                break;
            case R.id.play_vides_video:
            case R.id.play_vides_play:
                // The toggle uses isPlaying, so a tap during a pause resumes from the paused
                // position.
                if (play_vides_video.isPlaying()) {
                    play_vides_video.pause();
                    play_vides_play.setVisibility(View.VISIBLE);
                } else {
                    play_vides_video.start();
                    play_vides_play.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The icon is shown so that, on return, one tap resumes where playback stopped.
        play_vides_video.pause();
        play_vides_play.setVisibility(View.VISIBLE);
    }
}
