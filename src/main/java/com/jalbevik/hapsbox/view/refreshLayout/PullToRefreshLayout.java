/*
 * Turns vertical drags into a shared offset that moves the content, a header and a footer
 * together. Touch events first pass through startDrag, which picks a direction only after
 * touchSlop and only while state is INIT. Later moves then add half the finger's travel to offset.
 * On release, release() either parks the header or footer fully out, sets state and calls the
 * listener, or slides back to 0. Every change of position, whether from a drag or from the
 * animator, goes through setOffset, which translates every child. While state is not INIT no new
 * pull starts, so each onRefresh or onLoadMore must be matched by refreshFinish or loadmoreFinish.
 */
package com.jalbevik.hapsbox.view.refreshLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

/**
 * 下拉刷新、上拉加载. Holds the screen's list (a Pullable view, or a ListView/GridView) and adds
 * its own header (refresh_head) and footer (load_more). Pulled down at the list's top past the
 * header's height, it calls onRefresh and keeps the header out until refreshFinish; pulled up at
 * the list's bottom past the footer's height, it calls onLoadMore and keeps the footer out until
 * loadmoreFinish. A pull that falls short goes back.
 */
public class PullToRefreshLayout extends FrameLayout {

    /** refreshFinish / loadmoreFinish 的结果 */
    public static final int SUCCEED = 0;
    /**
     * Any result other than SUCCEED shows the failure text, since both finish methods compare
     * against SUCCEED only.
     */
    public static final int FAIL = 1;

    // 状态
    static final int INIT = 0;
    /**
     * A pull may only start in INIT; REFRESHING and LOADING last until the matching finish call
     * sets state back to INIT.
     */
    static final int REFRESHING = 1;
    static final int LOADING = 2;
    int state = INIT;

    /** 能否下拉刷新、上拉加载 (the UP / Down layouts allow one of them) */
    boolean canRefresh = true;
    boolean canLoadMore = true;

    private OnRefreshListener mListener;
    /**
     * These are inflated in the constructor but added only in onFinishInflate, after the XML
     * children, so FrameLayout draws them over the content.
     */
    private View headView, loadView;
    private TextView refresh_head_text, load_more_text;
    private ProgressBar refresh_head_progress, load_more_progress;
    /** the view whose top and bottom decide whether a pull may start */
    private View pullableView;
    /** how far the content is pulled: above 0 down, below 0 up */
    private float offset;
    /**
     * downY is where the touch began and is used only for the slop test; lastY is the previous
     * move's y, so each move adds only its own step.
     */
    private float downY, lastY;
    /** 0 none, 1 pulling down, -1 pulling up */
    private int dragging;
    /**
     * This is the distance in pixels the finger must travel from downY before a pull starts, so
     * taps and small jitters still reach the list.
     */
    private int touchSlop;
    /**
     * moveTo cancels this animator before starting another, so two animations never write offset
     * at once.
     */
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Passing this as root with attachToRoot false gives the views FrameLayout layout params
        // from their XML without adding them yet.
        headView = LayoutInflater.from(context).inflate(R.layout.refresh_head, this, false);
        loadView = LayoutInflater.from(context).inflate(R.layout.load_more, this, false);
        refresh_head_text = (TextView) headView.findViewById(R.id.refresh_head_text);
        refresh_head_progress = (ProgressBar) headView.findViewById(R.id.refresh_head_progress);
        load_more_text = (TextView) loadView.findViewById(R.id.load_more_text);
        load_more_progress = (ProgressBar) loadView.findViewById(R.id.load_more_progress);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children exist but before headView and loadView are added, so
        // the search never finds those two.
        pullableView = findPullable(this);
        if (pullableView == null && getChildCount() > 0) {
            // When no Pullable or AbsListView exists anywhere, the first child's own
            // canScrollVertically decides.
            pullableView = getChildAt(0);
        }
        addView(headView);
        addView(loadView);
    }

    /**
     * The search is depth-first in child order, and a child is tested before its subtree; the
     * first match wins, so an outer list hides any list nested inside it.
     */
    private View findPullable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Pullable || child instanceof AbsListView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findPullable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a pull-down refresh: shows the result, then puts the header back. Does nothing when no
     * refresh is running.
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        refresh_head_progress.setVisibility(View.GONE);
        refresh_head_text.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        state = INIT;
        // The 500 ms start delay leaves the result text readable before the 200 ms slide back.
        moveTo(0, 500);
    }

    /**
     * Ends a pull-up load: shows the result, then puts the footer back. Does nothing when no load
     * is running.
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        load_more_progress.setVisibility(View.GONE);
        load_more_text.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        state = INIT;
        moveTo(0, 500);
    }

    boolean canPullDown() {
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullDown();
        }
        // With no view at all, both directions are allowed; canScrollVertically(-1) being false
        // means the content is already at its top.
        return pullableView == null || !pullableView.canScrollVertically(-1);
    }

    boolean canPullUp() {
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullUp();
        }
        return pullableView == null || !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children get the gesture until startDrag picks a direction. From then on returning true
        // takes the rest of it here, and the child receives ACTION_CANCEL.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev.getY());
                }
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps the rest of the gesture coming here, even when no
        // child took the DOWN.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev.getY());
                } else {
                    // 阻力: the content follows half the finger's way
                    float next = offset + (ev.getY() - lastY) / 2;
                    lastY = ev.getY();
                    // The clamp keeps a drag on its own side. With dragging 1 and offset 30, a
                    // finger moving up 80 px gives 30 - 40 = -10, which is held at 0.
                    setOffset(dragging > 0 ? Math.max(0, next) : Math.min(0, next));
                    showPullText();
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
        // Clearing dragging makes every gesture pick its direction afresh.
        dragging = 0;
        // a new touch ends the header's or footer's way back at once
        if (state == INIT && animator != null) {
            animator.end();
        }
    }

    private void startDrag(float y) {
        if (state != INIT || !isEnabled()) {
            return;
        }
        float dy = y - downY;
        // With touchSlop 16, a finger 20 px below downY starts a pull-down only if canRefresh is
        // set and the content is at its top.
        if (dy > touchSlop && canRefresh && canPullDown()) {
            dragging = 1;
        } else if (dy < -touchSlop && canLoadMore && canPullUp()) {
            dragging = -1;
        } else {
            return;
        }
        // The 20 px used to pass the slop do not move the content; only movement after this point
        // counts.
        lastY = y;
        // Both spinners stay hidden while pulling; release shows the matching one once a refresh
        // or load starts.
        refresh_head_progress.setVisibility(View.GONE);
        load_more_progress.setVisibility(View.GONE);
    }

    private void showPullText() {
        if (offset > 0) {
            // With a 60 px header, offset 59 still shows the pull text and 60 shows the release
            // text, matching the threshold in release().
            refresh_head_text.setText(offset >= headView.getHeight() ? R.string.release_to_refresh : R.string.pull_to_refresh);
        } else if (offset < 0) {
            load_more_text.setText(-offset >= loadView.getHeight() ? R.string.release_to_load : R.string.pullup_to_load);
        }
    }

    private void release() {
        // The header is parked exactly fully out whatever the overshoot. State is set before the
        // listener runs, so a refreshFinish called inside onRefresh already sees REFRESHING.
        if (offset > 0 && offset >= headView.getHeight()) {
            state = REFRESHING;
            refresh_head_text.setText(R.string.refreshing);
            refresh_head_progress.setVisibility(View.VISIBLE);
            moveTo(headView.getHeight(), 0);
            SystemOtherLogUtil.setOutlog("====PullToRefreshLayout====onRefresh");
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (offset < 0 && -offset >= loadView.getHeight()) {
            state = LOADING;
            load_more_text.setText(R.string.loading);
            load_more_progress.setVisibility(View.VISIBLE);
            moveTo(-loadView.getHeight(), 0);
            SystemOtherLogUtil.setOutlog("====PullToRefreshLayout====onLoadMore");
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            // A short pull slides back with no callback, and state stays INIT.
            moveTo(0, 0);
        }
    }

    private void moveTo(float target, long delay) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current offset lets a cancelled animation or a drag hand over without
        // a jump.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setStartDelay(delay);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * The header stays one header height above the content and the footer one footer height below
     * it. With a 60 px header and offset 40, the content moves to +40 and the header to -20, so 40
     * px of it show.
     */
    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                child.setTranslationY(offset - headView.getHeight());
            } else if (child == loadView) {
                child.setTranslationY(offset + loadView.getHeight());
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getHeight() is 0 before the first layout, so translations set earlier are reapplied once
        // sizes are known.
        super.onLayout(changed, left, top, right, bottom);
        // the header sits above the top edge and the footer below the bottom until pulled out
        setOffset(offset);
    }

    /**
     * 刷新、加载监听
     */
    public interface OnRefreshListener {
        /**
         * Called once for each pull-down released past the header; the implementer ends it with
         * refreshFinish, and loadmoreFinish ends onLoadMore in the same way.
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
