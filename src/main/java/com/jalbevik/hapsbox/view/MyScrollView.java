package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position, so a screen can pin a copy of a bar once the
 * original has scrolled out of view.
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept, and setting another replaces it.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only the vertical position is passed on. It is reported on every change, including
            // scrolls made in code.
            onScrollListener.onScroll(t);
        }
    }

    /**
     * 滚动监听
     */
    public interface OnScrollListener {
        /**
         * scrollY: how far the content is scrolled, in pixels.
         */
        void onScroll(int scrollY);
    }
}
