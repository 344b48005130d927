/*
 * Subclass of VideoView that passes each of its three constructors straight to VideoView and keeps
 * a width and height, both zero at first, that setMeasure overwrites.
 */
package com.jalbevik.hapsbox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏播放
 */
public class FullScreenVideoView extends VideoView {

    private int width = 0;
    private int height = 0;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMeasure(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
