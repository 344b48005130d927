package com.jalbevik.hapsbox.view.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.jalbevik.hapsbox.view.MyScrollView;

/**
 * MyScrollView for PullToRefreshLayout: pull down at the top, pull up at the bottom.
 */
public class PullableScrollView extends MyScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // This is true at the top, and also when the content fits without scrolling. In that case
        // both pulls are allowed.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
