package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 录像进度圈: a ring around the record button filled clockwise by the recorded time (progress in
 * degrees, 360 = the time limit), with a mark where each kept clip ends. The clips are the
 * recording screen's maps {pro, base, real, video}; "pro" is the progress at the clip's end.
 */
public class CircleProgressBar extends View {

    private int progress = 0;
    private String text = "";
    private List<Map<String, Object>> list = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * progress: 0..360; text is drawn in the middle.
     */
    public void update(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    /** 保存一段录像 */
    public void add_list(Map<String, Object> clip) {
        list.add(clip);
        invalidate();
    }

    public List<Map<String, Object>> get_list() {
        return list;
    }

    /** 清空 */
    public void detele_list() {
        list.clear();
        invalidate();
    }

    /** 删除最后一段 */
    public void remove_list() {
        if (list.size() > 0) {
            list.remove(list.size() - 1);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is a sixteenth of the view's width thick, so a 160 px wide view gets a 10 px
        // ring.
        float stroke = getWidth() / 16f;
        // The radius is pulled in by a whole stroke so the stroke, which is centred on the oval's
        // edge, stays inside the view. For a 160x160 view this gives half = 70, and the ring spans
        // 65..75 px from the centre.
        float half = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.color_font_6a));
        // A start angle of -90 begins at twelve o'clock. The sweep is capped at 360 so progress
        // past the limit stays one full ring.
        canvas.drawArc(oval, -90, Math.min(progress, 360), false, paint);
        // 每段的结束位置
        paint.setColor(Color.WHITE);
        for (Map<String, Object> clip : list) {
            // Concatenating with "" lets "pro" be stored as any type, because IntegerUtil always
            // receives its string form.
            int pro = IntegerUtil.Integer("" + clip.get("pro"));
            // Draws a 2 degree white tick centred on the clip's end, so pro = 90 marks three
            // o'clock.
            canvas.drawArc(oval, -90 + pro - 1, 2, false, paint);
        }

        if (text != null && text.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(half / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting the baseline by minus half of (ascent + descent) centres the glyphs
            // vertically on the middle.
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
