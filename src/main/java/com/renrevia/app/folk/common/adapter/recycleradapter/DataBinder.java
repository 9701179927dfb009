/*
 * Base for a helper that owns its own data list and creates and binds view holders inside a
 * MomentRecyclerAdapter. setAdapter must be called before either notify method, because both go
 * straight to mAdapter.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public abstract class DataBinder<T, VH extends AbstractRecyclerAdapter.BaseViewHolder> {

    protected MomentRecyclerAdapter mAdapter;
    protected Context mContext;
    protected List<T> mDataSet;

    public DataBinder(Context context, List<T> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    public void setDataSet(List<T> dataSet) {
        this.mDataSet = dataSet;
    }

    public void setAdapter(MomentRecyclerAdapter adapter) {
        this.mAdapter = adapter;
    }

    public MomentRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    public int getItemCount() {
        // A null list counts as zero items.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public final void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a data position into an adapter position by adding one when the adapter has a header
     * view. For example, data position 2 becomes adapter position 3. Only that single slot is
     * marked changed.
     */
    public void notifyDataItemChanged(int position, T t) {
        int adapterPosition = position;
        if (mAdapter.getHeaderView() != null) {
            adapterPosition = position + 1;
        }
        mAdapter.notifyItemRangeChanged(adapterPosition, 1);
    }

    public abstract VH newViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(VH holder, int pos);
}
