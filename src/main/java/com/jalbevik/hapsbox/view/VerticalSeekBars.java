/*
 * A vertical slider drawn as a rounded track with a round thumb as wide as the view. toProgress
 * turns a touch position into a value 0..100, and setProgress clamps it and redraws. The listener
 * hears onStart on down, onProgress on each move and onStop on up or cancel, each given the
 * already clamped value.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向滑块: progress 0 (bottom) .. 100 (top), reported while the thumb is dragged
 */
public class VerticalSeekBars extends View {

    /**
     * Starts in the middle; setProgress keeps it within 0..100.
     */
    int progress = 50;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    SlideChangeListener listener;

    public VerticalSeekBars(Context context) {
        super(context);
    }

    public VerticalSeekBars(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideChangeListener(SlideChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    float radius() {
        return getWidth() / 2f;
    }

    //触点位置换算成进度
    int toProgress(float y) {
        float r = radius();
        float h = getHeight() - 2 * r;
        // A view no taller than it is wide leaves the thumb no room to travel, so the value stays
        // as it is.
        if (h <= 0) return progress;
        // The thumb centre travels from r above the bottom (0) to r below the top (100): with
        // width 40 and height 240, r is 20, the travel is 200, and y = 120 gives (240 - 20 - 120)
        // * 100 / 200 = 50.
        int p = Math.round((getHeight() - r - y) * 100 / h);
        return Math.max(0, Math.min(100, p));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        // The inverse of toProgress: progress 50 in the same 40 x 240 view puts the thumb centre
        // at y = 120.
        float cy = getHeight() - r - (getHeight() - 2 * r) * progress / 100f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r, cy, r * 0.9f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setProgress(toProgress(event.getY()));
                if (listener != null) listener.onStart(this, progress);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(toProgress(event.getY()));
                if (listener != null) listener.onProgress(this, progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(toProgress(event.getY()));
                if (listener != null) listener.onStop(this, progress);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface SlideChangeListener {
        void onStart(VerticalSeekBars slideView, int progress);

        void onProgress(VerticalSeekBars slideView, int progress);

        void onStop(VerticalSeekBars slideView, int progress);
    }
}
