/*
 * Draws a trim range over a frame strip, between its end paddings, and lets two handles choose a
 * span of absoluteMin..absoluteMax milliseconds. The selection is kept as two fractions from 0 to
 * 1; drawing maps them to x positions, and dragging maps x back to fractions. Clamping keeps the
 * handles at least minSpan apart. A drag notifies the listener on down and up, and on every move
 * only when notifyWhileDragging is set. The start and end times drawn above the handles are
 * whatever setStartEndTime last stored, not values computed from the handles.
 */
package com.jalbevik.hapsbox.add;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;

import com.jalbevik.hapsbox.add.cropvodes.VideoTrimmerUtil;

/**
 * 裁剪区域条: lies over the trim screen's frame strip (between its two end spaces) and shows the
 * chosen span of absoluteMin..absoluteMax (ms) between two handles, with its start and end times
 * above. Dragging a handle moves its end; the span never gets shorter than the shortest shoot
 * time.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    /**
     * These are the absolute bounds in milliseconds; every selected value is interpolated between
     * them.
     */
    private long absoluteMinValuePrim, absoluteMaxValuePrim;
    //已选区域, 0..1
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * This is the shortest allowed span in milliseconds; minSpan turns it into a fraction of the
     * bar.
     */
    private long min_cut_time = 0;
    /**
     * These are only the displayed times (ms), set from outside and not changed by dragging.
     */
    private long mStartPosition = 0, mEndPosition = 0;
    private boolean notifyWhileDragging = false;
    private Thumb pressedThumb = null;
    private OnRangeSeekBarChangeListener mRangeSeekBarChangeListener;

    /**
     * This padding matches the end spaces of the frame strip, so fraction 0 and fraction 1 line up
     * with the first and last frames.
     */
    private int padding = VideoTrimmerUtil.RECYCLER_VIEW_PADDING;
    private float density = getResources().getDisplayMetrics().density;
    private int thumbWidth = (int) (10 * density);
    private int textHeight = (int) (20 * density);
    private int stripHeight = (int) (50 * density);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBarView(Context context, long absoluteMinValuePrim, long absoluteMaxValuePrim) {
        super(context);
        this.absoluteMinValuePrim = absoluteMinValuePrim;
        this.absoluteMaxValuePrim = absoluteMaxValuePrim;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent, while the height is fixed: a 20 dp text row above a 50
        // dp strip.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), textHeight + stripHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = valueToScreen(normalizedMinValue);
        float maxX = valueToScreen(normalizedMaxValue);
        float bottom = textHeight + stripHeight;
        //未选部分变暗
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The parts of the strip outside the selection, from each padding edge to its handle, are
        // dimmed.
        canvas.drawRect(padding, textHeight, minX, bottom, paint);
        canvas.drawRect(maxX, textHeight, getWidth() - padding, bottom, paint);
        //选中框和两个把手
        paint.setColor(Color.WHITE);
        canvas.drawRect(minX, textHeight, maxX, textHeight + 2 * density, paint);
        canvas.drawRect(minX, bottom - 2 * density, maxX, bottom, paint);
        // The handles sit outside the selection: the min handle to the left of minX, the max
        // handle to the right of maxX.
        canvas.drawRect(minX - thumbWidth, textHeight, minX, bottom, paint);
        canvas.drawRect(maxX, textHeight, maxX + thumbWidth, bottom, paint);
        //开始、结束时间
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        // Milliseconds become whole seconds for formatElapsedTime; for example, 65000 ms gives 65,
        // drawn as "01:05".
        canvas.drawText(DateUtils.formatElapsedTime(mStartPosition / 1000), minX - thumbWidth, textHeight - 5 * density, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(DateUtils.formatElapsedTime(mEndPosition / 1000), maxX + thumbWidth, textHeight - 5 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                //没按到把手: 交给下面的帧条滑动
                if (pressedThumb == null) {
                    // Returning false leaves the gesture to the views below, so touches between
                    // the handles scroll the strip.
                    return false;
                }
                setPressed(true);
                // This stops the parent from taking over the drag once a handle is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTouchEvent(event);
                notifyChanged(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    if (notifyWhileDragging) {
                        notifyChanged(MotionEvent.ACTION_MOVE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    // The final position is tracked before notifying, so the listener gets the
                    // release point.
                    trackTouchEvent(event);
                    setPressed(false);
                    notifyChanged(MotionEvent.ACTION_UP);
                    // The thumb is cleared only after notifying, so the listener still sees which
                    // handle was released.
                    pressedThumb = null;
                }
                break;
        }
        return true;
    }

    private void notifyChanged(int action) {
        if (mRangeSeekBarChangeListener != null) {
            mRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(),
                    action, pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    private Thumb evalPressedThumb(float touchX) {
        // The hit zone reaches two thumb widths on each side of a handle's centre. For example, at
        // density 2, thumbWidth is 20 px and the zone is ±40 px.
        float range = thumbWidth * 2;
        float minX = valueToScreen(normalizedMinValue) - thumbWidth / 2f;
        float maxX = valueToScreen(normalizedMaxValue) + thumbWidth / 2f;
        boolean minPressed = Math.abs(touchX - minX) <= range;
        boolean maxPressed = Math.abs(touchX - maxX) <= range;
        if (minPressed && maxPressed) {
            //两个把手靠在一起: 按离得近的那个
            return touchX < (minX + maxX) / 2 ? Thumb.MIN : Thumb.MAX;
        }
        if (minPressed) {
            return Thumb.MIN;
        }
        if (maxPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    private void trackTouchEvent(MotionEvent event) {
        double value = screenToValue(event.getX());
        double minSpan = minSpan();
        if (pressedThumb == Thumb.MIN) {
            // The min handle stays within [0, max − minSpan]. For example, with max 0.5 and
            // minSpan 0.2, a drag to 0.4 leaves min at 0.3.
            normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue - minSpan));
        } else if (pressedThumb == Thumb.MAX) {
            // Symmetrically, the max handle stays within [min + minSpan, 1].
            normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue + minSpan));
        }
        invalidate();
    }

    //最短时长占整条的比例
    private double minSpan() {
        long range = absoluteMaxValuePrim - absoluteMinValuePrim;
        // For example, a min_cut_time of 3000 ms on a 15000 ms range gives 0.2. An empty or
        // inverted range gives 1, which pins both handles.
        return range <= 0 ? 1d : Math.min(1d, min_cut_time * 1d / range);
    }

    private float valueToScreen(double normalizedValue) {
        // A fraction maps linearly across the width minus both paddings; for example, 0.5 on a 400
        // px bar with 20 px padding gives 200.
        return (float) (padding + normalizedValue * (getWidth() - 2 * padding));
    }

    private double screenToValue(float screenX) {
        int width = getWidth() - 2 * padding;
        // Before layout the width can be 0 or negative, and this guard avoids dividing by it.
        if (width <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (screenX - padding) / width));
    }

    private double valueToNormalized(long value) {
        long range = absoluteMaxValuePrim - absoluteMinValuePrim;
        if (range <= 0) {
            return 0d;
        }
        // For example, with bounds 0..15000, the value 3000 gives 0.2; values outside the bounds
        // are clamped to 0 or 1.
        return Math.min(1d, Math.max(0d, (value - absoluteMinValuePrim) * 1d / range));
    }

    public long getSelectedMinValue() {
        // This interpolates back to ms, truncated to a whole number; for example, 0.2 on 0..15000
        // gives 3000.
        return (long) (absoluteMinValuePrim + normalizedMinValue * (absoluteMaxValuePrim - absoluteMinValuePrim));
    }

    public long getSelectedMaxValue() {
        return (long) (absoluteMinValuePrim + normalizedMaxValue * (absoluteMaxValuePrim - absoluteMinValuePrim));
    }

    public void setSelectedMinValue(long value) {
        normalizedMinValue = valueToNormalized(value);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        // On an empty range the max handle stays at 1, whereas valueToNormalized would return 0.
        normalizedMaxValue = absoluteMaxValuePrim - absoluteMinValuePrim <= 0 ? 1d : valueToNormalized(value);
        invalidate();
    }

    //上方显示的开始、结束时间 (ms)
    public void setStartEndTime(long start, long end) {
        // The times are only stored here; they appear on the next draw, such as the one invalidate
        // schedules after a drag or a setSelected call.
        mStartPosition = start;
        mEndPosition = end;
    }

    public void setMinShootTime(long min_cut_time) {
        // This is in the same millisecond unit as the absolute bounds, since minSpan divides it by
        // their difference.
        this.min_cut_time = min_cut_time;
    }

    public void setNotifyWhileDragging(boolean flag) {
        // When false, the listener hears only ACTION_DOWN and ACTION_UP.
        this.notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.mRangeSeekBarChangeListener = listener;
    }
}
