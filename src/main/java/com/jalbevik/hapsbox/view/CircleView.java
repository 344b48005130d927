/*
 * Draws a filled circle, as large as fits and centred, in a colour set through setBackgroundColor,
 * which here only stores the colour and redraws rather than painting the view's rectangular
 * background; getColor returns that colour.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形色块: the background colour is drawn as a filled circle
 */
public class CircleView extends View {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gray until setBackgroundColor is first called.
     */
    int color = Color.GRAY;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
