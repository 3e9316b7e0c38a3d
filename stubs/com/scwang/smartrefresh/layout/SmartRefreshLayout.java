/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout 1.x (not
 * served): a FrameLayout around one content view. Pulling the content down while it is at its
 * top (or up while it is at its end) moves it with the finger; let go past the trigger distance
 * and it stays open with a spinner while OnRefreshListener.onRefresh (or OnLoadMoreListener
 * .onLoadMore) runs, until finishRefresh()/finishLoadMore() closes it.
 */
package com.scwang.smartrefresh.layout;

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

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * A plain ProgressBar appears once the layout is open, while the library shows RefreshHeader
     * and RefreshFooter views that move in with the content.
     */
    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int triggerDistance;
    private int state = STATE_NONE;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The content: the last child that is not one of the two spinners. */
    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != STATE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && refreshListener != null && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && enableLoadMore && loadMoreListener != null && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != STATE_NONE) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = false;
                if (release && dy / 2 >= triggerDistance) {
                    startRefresh();
                } else if (release && -dy / 2 >= triggerDistance) {
                    startLoadMore();
                } else {
                    content.setTranslationY(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        content().setTranslationY(triggerDistance);
        header.setVisibility(VISIBLE);
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        content().setTranslationY(-triggerDistance);
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    private void close() {
        state = STATE_NONE;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    /**
     * This setter and the others here return nothing, unlike the library, whose RefreshLayout
     * calls return the layout for chaining.
     */
    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (state == STATE_REFRESHING) {
            close();
        }
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, delayed);
    }

    @Override
    public void finishLoadMore() {
        if (state == STATE_LOADING) {
            close();
        }
    }
}
