package com.lorradex.recycler;

import android.support.v7.widget.RecyclerView;

/** Calls onLoadMore when a list is scrolled to its end. */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if ((dx > 0 || dy > 0) && !recyclerView.canScrollVertically(1) && !recyclerView.canScrollHorizontally(1)) {
            onLoadMore();
        }
    }
}
