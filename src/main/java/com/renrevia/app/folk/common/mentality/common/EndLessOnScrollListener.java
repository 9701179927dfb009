package com.renrevia.app.folk.common.mentality.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled by the user shows its last item. A page is asked
 * for once: the next request waits until the list has grown; after a refresh the caller resets
 * the count with setPreviousTotal(0).
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls and zero-delta layout passes never trigger a load.
        if (dy <= 0) {
            return;
        }
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // The list grew, so the page asked for has arrived. Until it grows, loading stays true,
        // and a page that returns nothing blocks further requests until setPreviousTotal is
        // called.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // True when the last item is on screen. With 20 items, 5 visible and the first at 15: 20 −
        // 5 ≤ 15.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem) {
            loading = true;
            onLoadMore();
        }
    }

    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
        this.loading = true;
    }

    public abstract void onLoadMore();
}
