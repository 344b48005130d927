/*
 * A ViewPager that pages on vertical swipes by swapping each touch event's x and y, scaled to the
 * view's size, before the horizontal pager logic sees it. A DefaultTransformer is installed as the
 * page transformer when it is constructed.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new DefaultTransformer());
    }

    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Example: in a 1080x1920 pager, a touch at (270, 1440) becomes (810, 480), and swapping
        // that again gives back (270, 1440).
        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        // setLocation changes the passed event itself; no copy is made.
        event.setLocation(swappedX, swappedY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception sees the swapped coordinates; the second swap changes the event back in
        // place, so child views receive the original coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(ev));
        swapTouchEvent(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapTouchEvent(ev));
    }
}
