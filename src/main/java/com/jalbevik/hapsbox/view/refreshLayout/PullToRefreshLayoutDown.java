package com.jalbevik.hapsbox.view.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只能下拉: PullToRefreshLayout whose list is only pulled down (a chat loads older messages
 * above). The screen ends the pull with loadmoreFinish, which here puts the header back.
 */
public class PullToRefreshLayoutDown extends PullToRefreshLayout {

    public PullToRefreshLayoutDown(Context context) {
        this(context, null);
    }

    public PullToRefreshLayoutDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer never comes out, because startDrag checks canLoadMore.
        canLoadMore = false;
    }

    /**
     * This wraps the listener so callbacks receive this subclass. The listener is called without a
     * null check.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                listener.onRefresh(PullToRefreshLayoutDown.this);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                listener.onLoadMore(PullToRefreshLayoutDown.this);
            }
        });
    }

    @Override
    public void loadmoreFinish(int refreshResult) {
        // Only a refresh can be running here, so this ends it. refreshFinish does nothing in any
        // other state.
        refreshFinish(refreshResult);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutDown pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayoutDown pullToRefreshLayout);
    }
}
