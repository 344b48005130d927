/*
 * A container whose single child is measured at its own full size and can be dragged in both
 * directions. Touches pass through to the child until the finger moves past the touch slop on
 * either axis; then the container intercepts them and onTouchEvent scrolls by each move's delta.
 * Each scroll position, whether from a drag, smoothScrollTo or the Scroller steps in
 * computeScroll, goes through the overridden scrollTo, which keeps it between 0 and how far the
 * child overhangs the view.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 横竖都能滑动的容器: its one child may be larger than it in both directions; a drag scrolls
 * it unless scrolling is switched off with setScroll(false)
 */
public class HVScrollView extends FrameLayout {

    Scroller scroller;
    /**
     * When false, both touch handlers return false at once, so the child gets the touches and
     * nothing scrolls.
     */
    boolean isScroll = true;//是否可以滑动
    int touchSlop;
    float lastX, lastY;
    boolean dragging = false;

    public HVScrollView(Context context) {
        this(context, null);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    //子控件按自身大小测量, 不受本容器限制
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // UNSPECIFIED lets the child take whatever size it wants; in that mode the size value,
        // here the margins, is only a hint.
        int w = MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED);
        child.measure(w, h);
    }

    int maxX() {
        if (getChildCount() == 0) return 0;
        // How far the child overhangs the view, 0 when the child is smaller; a 1500 px wide child
        // in a 1080 px wide view gives 420.
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    int maxY() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy goes through this method too, so drags are clamped the same way.
        super.scrollTo(Math.max(0, Math.min(x, maxX())), Math.max(0, Math.min(y, maxY())));
    }

    public void smoothScrollTo(int x, int y) {
        int dx = Math.max(0, Math.min(x, maxX())) - getScrollX();
        int dy = Math.max(0, Math.min(y, maxY())) - getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // postInvalidate makes computeScroll run again on the next frame until the Scroller
            // reports it has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are only set on ACTION_DOWN here, so the slop is measured from
                // the first touch point.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // A new touch stops a running smoothScrollTo animation where it is.
                    scroller.abortAnimation();
                }
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Content moves opposite to the finger: dragging 30 px left scrolls 30 px right.
                // The difference is truncated to whole pixels.
                scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
