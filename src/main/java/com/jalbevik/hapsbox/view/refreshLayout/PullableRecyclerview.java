package com.jalbevik.hapsbox.view.refreshLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for PullToRefreshLayout: pull down on the first item, pull up on the last.
 */
public class PullableRecyclerview extends RecyclerView implements Pullable {

    public PullableRecyclerview(Context context) {
        super(context);
    }

    public PullableRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // This is true at the top, and also when the content is too short to scroll. An empty list
        // allows both pulls.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
