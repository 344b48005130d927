/*
 * Ripple animation: while started, the createCircle runnable adds a circle and posts itself again
 * every speed ms. onDraw draws each live circle with a radius and alpha taken from its age divided
 * by duration, drops circles that are done, and schedules another frame every 10 ms while any
 * remain. stop only clears the flag, so the pending runnable quits on its next run and circles
 * already on screen still fade out.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹: circles grow from the initial to the maximum radius and fade out, a new one every
 * speed ms while started
 */
public class WaveView extends View {

    float initialRadius;
    float maxRadius;
    long duration = 2000;//一个波纹从创建到消失的时间
    int speed = 500;//波纹的创建速度
    boolean isRunning;
    long lastCreateTime;
    List<Circle> circleList = new ArrayList<>();
    Interpolator interpolator = new LinearInterpolator();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                newCircle();
                postDelayed(createCircle, speed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!isRunning) {
            isRunning = true;
            // Runs at once, so the first circle appears without a speed ms wait.
            createCircle.run();
        }
    }

    public void stop() {
        isRunning = false;
    }

    void newCircle() {
        long now = System.currentTimeMillis();
        // Keeps circles at least speed ms apart even when start follows a stop quickly; the first
        // call passes because lastCreateTime starts at 0.
        if (now - lastCreateTime < speed) {
            return;
        }
        circleList.add(new Circle(now));
        invalidate();
        lastCreateTime = now;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Circle> iterator = circleList.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            float percent = (System.currentTimeMillis() - circle.createTime) * 1.0f / duration;
            if (percent < 1f) {
                float value = interpolator.getInterpolation(percent);
                int alpha = paint.getAlpha();
                // With duration 2000 and a linear interpolator, a circle 500 ms old has value
                // 0.25, alpha (int) 191.25 = 191, and a radius a quarter of the way from
                // initialRadius to maxRadius.
                paint.setAlpha((int) (255 - value * 255));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                        initialRadius + value * (maxRadius - initialRadius), paint);
                // Puts back the paint's own alpha so the next circle and the next frame start from
                // the colour as set.
                paint.setAlpha(alpha);
            } else {
                iterator.remove();
            }
        }
        if (circleList.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    class Circle {
        long createTime;

        Circle(long createTime) {
            this.createTime = createTime;
        }
    }
}
