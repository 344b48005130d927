package com.jalbevik.hapsbox.view.refreshLayout;

/**
 * A view inside PullToRefreshLayout says through this when it is at its top (the header may be
 * pulled out) or at its bottom (the footer may be pulled out).
 */
public interface Pullable {

    /**
     * Returns true when at its top, so the header may be pulled out.
     */
    boolean canPullDown();

    /**
     * Returns true when at its bottom, so the footer may be pulled out.
     */
    boolean canPullUp();
}
