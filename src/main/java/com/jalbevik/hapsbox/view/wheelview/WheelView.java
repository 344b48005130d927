/*
 * Draws a vertical text picker whose only scroll state is the fractional index scrollPos. Each
 * item is drawn relative to it, and its rounded value is the selection. Touch moves change
 * scrollPos through setScrollPos, which clamps it to the item range and reports each change of the
 * rounded index. On release, the fling speed picks a whole target and settle animates there.
 * endSelect is reported only when that animation ends without being cancelled. refreshData and a
 * new touch cancel any running animation.
 */
package com.jalbevik.hapsbox.view.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jalbevik.hapsbox.R;

import java.util.ArrayList;

/**
 * 滚轮选择器: a column of texts dragged (or flung) up and down; the text in the middle, between
 * the two lines, is the selected one. While it moves the OnSelectListener hears selecting() each
 * time the middle text changes, and endSelect() once it has settled on a text.
 */
public class WheelView extends View {

    /** 显示的行数 */
    private static final int SHOW_COUNT = 5;

    private ArrayList<String> itemList = new ArrayList<>();
    /** position in items: the middle of the view shows item scrollPos (fractions between items) */
    private float scrollPos = 0;
    /**
     * After any setScrollPos this equals Math.round(scrollPos); for an empty list it stays 0, and
     * getSelectedText turns that into an empty string.
     */
    private int selected = 0;
    /**
     * This is 40 dp in pixels and is also the measured row height, so the default height fits
     * SHOW_COUNT rows.
     */
    private int itemHeight;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private OnSelectListener onSelectListener;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(getResources().getColor(R.color.color_font_6a));
        linePaint.setStrokeWidth(density);
    }

    /** 设置数据, 选中第一项 */
    public void setData(ArrayList<String> data) {
        refreshData(data);
    }

    /** 换数据 (e.g. the cities of another province), back on the first item */
    public void refreshData(ArrayList<String> data) {
        if (animator != null) {
            animator.cancel();
        }
        // A null list becomes an empty one, so drawing and touch handling can call size() without
        // a null check.
        itemList = data == null ? new ArrayList<String>() : data;
        // The position is reset directly rather than through setScrollPos, so listeners hear
        // nothing about the reset.
        scrollPos = 0;
        selected = 0;
        invalidate();
    }

    public String getSelectedText() {
        if (selected < 0 || selected >= itemList.size()) {
            return "";
        }
        return itemList.get(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is five rows unless the parent fixes it; under AT_MOST, resolveSize keeps the
        // smaller of the two.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < itemList.size(); i++) {
            // With 80 px rows, a 400 px view and scrollPos 1.5, item 2 is drawn at 200 + 0.5 * 80
            // = 240.
            float y = centerY + (i - scrollPos) * itemHeight;
            // Items more than one row outside the view are skipped; those only partly off an edge
            // are still drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean isSelected = i == selected;
            textPaint.setTextSize((isSelected ? 18 : 15) * density);
            textPaint.setColor(getResources().getColor(isSelected ? R.color.colorwhite : R.color.color_font_grey));
            // Subtracting half of ascent plus descent centres the glyphs vertically on y instead
            // of putting the baseline there.
            canvas.drawText(itemList.get(i), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        // The two lines frame the middle row, half a row above and half a row below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemList.size() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // This stops a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings earlier items to the middle: with 80 px rows, a 40 px move
                // down lowers scrollPos by 0.5.
                setScrollPos(scrollPos - (event.getY() - lastY) / itemHeight);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // 惯性: a fling goes on for about a third of a second's worth of its speed
                float fling = -velocityTracker.getYVelocity() * 0.3f / itemHeight;
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                // An upward fling of 800 px/s with 80 px rows adds 800 * 0.3 / 80 = 3 items. From
                // scrollPos 2.4 the target is round(5.4) = 5, which settle then clamps to the
                // list.
                settle(Math.round(scrollPos + fling));
                break;
        }
        return true;
    }

    private void setScrollPos(float pos) {
        scrollPos = Math.max(0, Math.min(itemList.size() - 1, pos));
        int index = Math.round(scrollPos);
        if (index != selected) {
            selected = index;
            if (onSelectListener != null) {
                onSelectListener.selecting(selected, getSelectedText());
            }
        }
        invalidate();
    }

    private void settle(int target) {
        final int index = Math.max(0, Math.min(itemList.size() - 1, target));
        animator = ValueAnimator.ofFloat(scrollPos, index);
        // The duration starts at 150 ms, adds 40 ms per item travelled and stops at 600 ms, so
        // moving 3 items takes 270 ms.
        animator.setDuration(Math.min(600, 150 + (long) (Math.abs(index - scrollPos) * 40)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScrollPos((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled ValueAnimator still calls onAnimationEnd afterwards, so this flag keeps
            // a cancelled settle from snapping to its target and reporting endSelect.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // The exact index is set here in case the last animated frame fell short of
                    // it.
                    setScrollPos(index);
                    if (onSelectListener != null) {
                        onSelectListener.endSelect(selected, getSelectedText());
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * 选择监听
     */
    public interface OnSelectListener {
        /** the wheel has stopped on this item */
        void endSelect(int index, String text);

        /** the middle item changed while the wheel moves */
        void selecting(int index, String text);
    }
}
