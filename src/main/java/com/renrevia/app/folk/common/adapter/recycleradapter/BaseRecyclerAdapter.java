/*
 * Base for RecyclerView adapters whose item count includes an optional header before the data and
 * an optional footer after it. A subclass that calls super.onBindViewHolder gets a click listener
 * that turns the row's layout position into a data index before calling OnItemClickListener.
 * getRealItemPosition makes the same header adjustment for subclasses. getItem returns null
 * instead of throwing when a position is out of range. The setters change the header, footer,
 * footer flag and data list without notifying the RecyclerView.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 适用于一般item的列表，可扩展多种itemView类型
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> mDataSet;
    protected Context mContext;
    protected View mFooter;
    protected View mHeader;
    /**
     * When true, a footer row is counted even if mFooter is null.
     */
    protected boolean mHasFooter;
    protected OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // With a header, the layout position drops by one. The header row then becomes
                    // -1 and fails the range check, as does a footer position past the end of the
                    // data.
                    int position = holder.getLayoutPosition();
                    if (mHeader != null) {
                        position = holder.getLayoutPosition() - 1;
                    }
                    if (position >= 0 && mDataSet != null && mDataSet.size() > position) {
                        mOnItemClickListener.onItemClick(position, mDataSet.get(position));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, a header, the footer flag and 5 items give 7.
        int itemCount = 0;
        if (mHeader != null) {
            ++itemCount;
        }
        if (mFooter != null || mHasFooter) {
            ++itemCount;
        }
        if (mDataSet != null) {
            itemCount += mDataSet.size();
        }
        return itemCount;
    }

    public int getDataItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public T getItem(int position) {
        // Returns null for a negative or too-large position and for a null or empty list.
        return position < 0 || mDataSet == null || mDataSet.isEmpty() || mDataSet.isEmpty() || mDataSet.size() <= position ? null : mDataSet.get(position);
    }

    public void setDataSet(List<T> list) {
        // No notify call is made, so the view keeps the old rows until one is sent.
        mDataSet = list;
    }

    /**
     * 获取holder对应的数据源position（扣除header）
     */
    public int getRealItemPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (mHeader != null) {
            position -= 1;
        }
        return position;
    }

    public void setHeader(View view) {
        mHeader = view;
    }

    public void setFooter(View view) {
        mFooter = view;
    }

    public void setHasFooter(boolean hasFooter) {
        mHasFooter = hasFooter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<T> getDataSet() {
        return mDataSet;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T object);
    }

    public interface OnLongClickListener<T> {
        void onLongClick(int position, T object);
    }

}
