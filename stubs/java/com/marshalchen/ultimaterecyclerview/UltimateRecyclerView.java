/* Stand-in for UltimateRecyclerView (not served): UltimateRecyclerView, a RecyclerView with an empty view, load-more at the end and optional pull-to-refresh. */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a RecyclerView (inside a SwipeRefreshLayout that is off until setCustomSwipeToRefresh).
 * The empty view shows while the adapter has no rows. With a load-more listener, scrolling to
 * the last row shows the load-more view and calls loadMore; it hides when the adapter's data
 * changes.
 */
public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    /** Empty view policy: the empty view goes over the list, header and load-more rows stay. */
    public static final int EMPTY_KEEP_HEADER_AND_LOARMORE = 2;

    private final RecyclerView mRecyclerView;
    protected final SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnabled;
    private boolean mLoadingMore;
    private RecyclerView.Adapter mAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        dataChanged();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecyclerView.addOnItemTouchListener(listener);
    }

    /**
     * The emptyViewPolicy argument is ignored in this stub: the empty view is only shown over the
     * list or hidden, unlike the library's UltimateRecyclerView, which applies the policy.
     */
    public void setEmptyView(int emptyResourceId, int emptyViewPolicy) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = LayoutInflater.from(getContext()).inflate(emptyResourceId, this, false);
        addView(mEmptyView);
        dataChanged();
    }

    /**
     * This stub lays the load-more view over the bottom edge of the list, unlike the library,
     * which shows it as a footer row through the adapter.
     */
    public void setLoadMoreView(int layoutResId) {
        if (mLoadMoreView != null) {
            removeView(mLoadMoreView);
        }
        mLoadMoreView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        addView(mLoadMoreView, lp);
        mLoadMoreView.setVisibility(View.GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        mLoadMoreEnabled = true;
    }

    public void disableLoadmore() {
        mLoadMoreEnabled = false;
        mLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mLoadingMore || mOnLoadMoreListener == null || mAdapter == null) {
            return;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        int count = mAdapter.getItemCount();
        if (count > 0 && last == count - 1) {
            mLoadingMore = true;
            if (mLoadMoreView != null) {
                mLoadMoreView.setVisibility(View.VISIBLE);
            }
            mOnLoadMoreListener.loadMore(count, last);
        }
    }

    private void dataChanged() {
        mLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setVisibility(View.GONE);
        }
        if (mEmptyView != null) {
            boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
            mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
