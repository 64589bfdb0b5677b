/*
 * SwipeRefreshLayout that also finds the first ListView beneath it and watches its scrolling. When
 * the last row is visible, it sets isLoading and calls onLoad once. The host must call
 * setLoading(false) after each load, on success or failure, or no further loads fire. The ListView
 * is searched for after each layout and when the listener is set, and this layout's scroll
 * listener is attached to it once, replacing the list's own.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，并在其中的ListView滑到最后一项时回调OnLoadListener加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private ListView listView;
    private OnLoadListener onLoadListener;
    /**
     * Prevents repeat onLoad calls while a page is in flight.
     */
    private boolean isLoading = false;
    /**
     * Latest scroll state, so onScroll can tell active scrolling apart from scroll events that
     * arrive while idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children may not exist until layout, so the search is retried here. It stops once a list
        // has been found.
        findListView();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
        // Covers the case where layout has already happened before the listener is set.
        findListView();
    }

    /**
     * 一次加载完成后调用setLoading(false)，之后滑到底部才会再次加载
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    private void findListView() {
        if (listView == null) {
            listView = findListView(this);
            if (listView != null) {
                // Replaces any scroll listener already set on the list.
                listView.setOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Depth-first search in child order that returns the first ListView it meets, or null.
     */
    private ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loadIfAtEnd(AbsListView view) {
        int count = view.getAdapter() == null ? 0 : view.getAdapter().getCount();
        // A load needs four things: no load in progress, a listener, at least one row, and the
        // last row on screen. Example: with 20 rows, last visible position 19 fires and 18 does
        // not. isLoading is set before onLoad so a synchronous callback cannot start a second
        // load.
        if (!isLoading && onLoadListener != null && count > 0
                && view.getLastVisiblePosition() == count - 1) {
            isLoading = true;
            onLoadListener.onLoad();
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int state) {
            scrollState = state;
            // Covers the case where scrolling stops with the last row in view.
            if (state == SCROLL_STATE_IDLE) {
                loadIfAtEnd(view);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll also fires on layout and data changes while idle. Those calls are ignored,
            // so a load only follows active scrolling.
            if (scrollState != SCROLL_STATE_IDLE) {
                loadIfAtEnd(view);
            }
        }
    };

    public interface OnLoadListener {
        void onLoad();
    }
}
