/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout of SmartRefreshLayout 1.x, which
 * no package registry serves in that version: only what the app calls.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The layout handed to the refresh and load-more listeners.
 */
public interface RefreshLayout {

    /** puts the header back after a refresh */
    RefreshLayout finishRefresh();

    /** puts the footer back after a load */
    RefreshLayout finishLoadMore();
}
