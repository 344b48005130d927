/*
 * A hue strip: onDraw fills the view with an even left-to-right gradient through the COLORS stops,
 * and getColorAt finds the colour at an x with the same linear blend between neighbouring stops. A
 * touch moves a white marker to the finger, clamped to the view's width, and reports the colour
 * there: on down, onStartTrackingTouch then the colour; on each move, the colour; on up or cancel,
 * the colour then onStopTrackingTouch.
 */
package com.jalbevik.hapsbox.view.colors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色条: a horizontal hue bar (red .. violet .. red); touching it picks the colour under the
 * finger
 */
public class ColorPickerView extends View {

    /**
     * Seven stops make six equal segments, with red at both ends.
     */
    static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means there has been no touch yet, so no marker is drawn.
     */
    float thumbX = -1;
    OnColorPickerChangeListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    //位置 x 处的颜色
    public int getColorAt(float x) {
        float p = Math.max(0f, Math.min(1f, getWidth() > 0 ? x / getWidth() : 0f));
        float pos = p * (COLORS.length - 1);
        // Caps the index at the last segment so that x at the right edge uses f = 1 there instead
        // of reading past the array; x = width gives pos 6, i 5 and pure red.
        int i = Math.min((int) pos, COLORS.length - 2);
        float f = pos - i;
        int c0 = COLORS[i], c1 = COLORS[i + 1];
        // Example: width 600 and x = 150 give p 0.25 and pos 1.5, so the segment is yellow to
        // green with f 0.5; red 127.5 rounds to 128, giving (128, 255, 0).
        return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * f),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * f),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Null positions space the stops evenly, matching the equal segments getColorAt assumes.
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (thumbX >= 0) {
            thumb.setColor(Color.WHITE);
            thumb.setStyle(Paint.Style.STROKE);
            thumb.setStrokeWidth(4);
            canvas.drawRect(thumbX - 4, 0, thumbX + 4, getHeight(), thumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        thumbX = Math.max(0, Math.min(getWidth(), event.getX()));
        invalidate();
        if (listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTrackingTouch(this);
                listener.onColorChanged(this, getColorAt(thumbX));
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onColorChanged(this, getColorAt(thumbX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onColorChanged(this, getColorAt(thumbX));
                listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }
}
