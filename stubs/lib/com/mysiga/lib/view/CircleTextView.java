package com.mysiga.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the CircleTextView widget of the "com.mysiga.lib" view library (not served by any
 * Maven registry): a TextView drawn on a filled circle, with only the member the app calls,
 * setCircleBackgroundColor(int).
 */
public class CircleTextView extends TextView {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int circleColor = Color.GRAY;

    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleBackgroundColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        super.onDraw(canvas);
    }
}
