/*
 * Adds load-more to SwipeRefreshLayout: on each layout it searches its own view tree depth-first
 * for the first AbsListView and hooks a scroll listener on it once. When scrolling stops with the
 * last row visible, load() calls the registered listener, guarded by the loading flag, which the
 * caller must clear with setLoading(false) when its page arrives; until then no further load
 * fires.
 */
package com.gartenia.playwellshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh, and load more when the list inside is scrolled to its last row.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private boolean loading;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AbsListView list = findList(this);
        // Tagging the list with this layout, keyed by this layout's id, marks it as hooked, so
        // later layout passes don't install the listener again.
        if (list != null && list.getTag(getId()) == null) {
            list.setTag(getId(), this);
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    // Empty lists never load; a list of 10 rows loads when its last visible
                    // position is 9 and the scroll has come to rest.
                    if (state == SCROLL_STATE_IDLE && view.getCount() > 0
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        load();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
    }

    private void load() {
        // No load starts while a pull-to-refresh spins or a previous load is still open.
        if (onLoadListener != null && !loading && !isRefreshing()) {
            loading = true;
            onLoadListener.onLoad();
        }
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
