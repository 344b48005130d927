package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

/**
 * 加载中 / 暂无数据 / 内容: shows a spinner while a list loads, an empty notice (tap to retry) when
 * nothing came back, or else its own children, if any.
 */
public class LoadingLayout extends FrameLayout {

    private View loadingView, emptyView;
    private TextView loading_empty_text;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views are inflated without attaching them, then added here. A layout's own children
        // are added after the constructor, so they come after these two.
        loadingView = LayoutInflater.from(context).inflate(R.layout.loadinglayout_loading, this, false);
        emptyView = LayoutInflater.from(context).inflate(R.layout.loadinglayout_empty, this, false);
        loading_empty_text = (TextView) emptyView.findViewById(R.id.loading_empty_text);
        addView(loadingView);
        addView(emptyView);
        // At the start both state views are GONE and every other child is visible.
        showContent();
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        showEmpty(getResources().getString(R.string.nodata));
    }

    public void showEmpty(String text) {
        // The text stays until the next showEmpty call. showEmpty() puts back the default "nodata"
        // string.
        loading_empty_text.setText(text);
        show(emptyView);
    }

    public void showContent() {
        show(null);
    }

    /** 点击空页面 (e.g. to load again) */
    public void setEmptyClickListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }

    // state == null shows the content children
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView;
            // show(loadingView) leaves only the spinner visible. show(null) hides both state views
            // and shows every other child.
            child.setVisibility(child == state || (state == null && !isState) ? View.VISIBLE : View.GONE);
        }
    }
}
