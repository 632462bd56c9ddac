package com.bravovex.print.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull down to refresh (SwipeRefreshLayout's spinner), and pull up at the end of the list to load
 * more. Wraps one scrolling child. Each call to the listener stays in progress until the caller
 * reports refreshComplate / loadMoreComplate; no second request of the same kind starts before.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadDataListener loadDataListener;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadDataListener != null) {
                    loadDataListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void refreshComplate() {
        setRefreshing(false);
    }

    public void loadMoreComplate() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The finger moved up while the list could not scroll further down: it is at its end.
                if (downY - ev.getY() > touchSlop && !canChildScrollDown()) {
                    loadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canChildScrollDown() {
        View target = null;
        for (int i = 0; i < getChildCount(); i++) {
            // The first child is SwipeRefreshLayout's own spinner view.
            if (!(getChildAt(i) instanceof android.widget.ImageView)) {
                target = getChildAt(i);
                break;
            }
        }
        return target != null && target.canScrollVertically(1);
    }

    private void loadMore() {
        if (loadingMore || isRefreshing() || loadDataListener == null) {
            return;
        }
        loadingMore = true;
        loadDataListener.onLoadMore();
    }
}
