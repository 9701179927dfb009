/* Stand-in for UltimateRecyclerView (not served): UltimateDifferentViewTypeAdapter, a RecyclerView adapter whose rows are made by one DataBinder per view type. */
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row's type is the enum the subclass gives for its position (getEnumFromPosition); the row is
 * made and bound by the DataBinder put for that enum, which gets the row's index among the rows
 * of its type. A type without a binder is made by onCreateViewHolder(parent). It is also a
 * StickyRecyclerHeadersAdapter: generateHeaderId groups rows under the headers that
 * onCreateHeaderViewHolder/onBindHeaderViewHolder make.
 */
public abstract class UltimateDifferentViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private final Map<Enum, DataBinder> mBinders = new HashMap<>();

    public abstract Enum getEnumFromPosition(int position);

    public abstract Enum getEnumFromOrdinal(int ordinal);

    public abstract RecyclerView.ViewHolder newFooterHolder(View view);

    public abstract RecyclerView.ViewHolder newHeaderHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /** Number of data rows (without header or footer rows). */
    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    @Override
    public long getHeaderId(int position) {
        return generateHeaderId(position);
    }

    public void putBinder(Enum e, DataBinder binder) {
        mBinders.put(e, binder);
    }

    @Override
    public int getItemViewType(int position) {
        return getEnumFromPosition(position).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataBinder binder = mBinders.get(getEnumFromOrdinal(viewType));
        return binder != null ? binder.newViewHolder(parent) : onCreateViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Enum type = getEnumFromPosition(position);
        DataBinder binder = mBinders.get(type);
        if (binder != null) {
            int binderPosition = 0;
            for (int i = 0; i < position; i++) {
                if (getEnumFromPosition(i) == type) {
                    binderPosition++;
                }
            }
            binder.bindViewHolder(holder, binderPosition);
        }
    }

    protected <T> void removeInternal(List<T> list, int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    protected <T> void insertInternal(List<T> list, T item, int position) {
        list.add(position, item);
        notifyItemInserted(position);
    }

    protected <T> void insertLastInternal(List<T> list, T item) {
        insertInternal(list, item, list.size());
    }
}
