package com.jalbevik.hapsbox.view.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只能上拉加载: PullToRefreshLayout whose list is only pulled up, to load the next page; the
 * header never comes out, so onRefresh is not called from a pull.
 */
public class PullToRefreshLayoutUP extends PullToRefreshLayout {

    public PullToRefreshLayoutUP(Context context) {
        this(context, null);
    }

    public PullToRefreshLayoutUP(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header never comes out, because startDrag checks canRefresh.
        canRefresh = false;
    }

    /**
     * This wraps the listener so callbacks receive this subclass. The listener is called without a
     * null check.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                listener.onRefresh(PullToRefreshLayoutUP.this);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                listener.onLoadMore(PullToRefreshLayoutUP.this);
            }
        });
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutUP pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayoutUP pullToRefreshLayout);
    }
}
