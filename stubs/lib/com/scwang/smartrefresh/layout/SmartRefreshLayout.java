/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout 1.x, which
 * no package registry serves in that version: only what the app calls, with a plain spinner for
 * header and footer.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view. Pulled down while the content is at its top, past the header's height,
 * it calls onRefresh; pulled up while the content is at its end, onLoadMore. The header or footer
 * spinner stays out until finishRefresh / finishLoadMore. A disabled layout (setEnabled(false))
 * does not pull.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private int state = IDLE;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ProgressBar header, footer;
    private int size;
    private float offset;
    private float downY, lastY;
    private int dragging;
    private int touchSlop;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        size = (int) (60 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int pad = size / 4;
        header.setPadding(pad, pad, pad, pad);
        footer.setPadding(pad, pad, pad, pad);
        addView(header, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footer, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            moveTo(0);
        }
        return this;
    }

    private View content() {
        return getChildCount() > 2 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev.getY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == 0) {
            startDrag(ev.getY());
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev.getY());
                } else {
                    float next = offset + (ev.getY() - lastY) / 2;
                    lastY = ev.getY();
                    setOffset(dragging > 0 ? Math.max(0, next) : Math.min(0, next));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    release();
                }
                break;
        }
        return true;
    }

    private void touchDown(float y) {
        downY = y;
        lastY = y;
        dragging = 0;
        if (state == IDLE && animator != null) {
            animator.end();
        }
    }

    private void startDrag(float y) {
        if (state != IDLE || !isEnabled()) {
            return;
        }
        View content = content();
        float dy = y - downY;
        if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            dragging = 1;
            lastY = y;
        } else if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
            dragging = -1;
            lastY = y;
        }
    }

    private void release() {
        if (offset >= size) {
            state = REFRESHING;
            moveTo(size);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (-offset >= size) {
            state = LOADING;
            moveTo(-size);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        } else {
            moveTo(0);
        }
    }

    private void moveTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.setTranslationY(offset - size);
            } else if (child == footer) {
                child.setTranslationY(offset + size);
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(offset);
    }
}
