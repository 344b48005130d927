/*
 * Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener of SmartRefreshLayout
 * 1.x, which no package registry serves in that version: only what the app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** the content was pulled down far enough and let go */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
