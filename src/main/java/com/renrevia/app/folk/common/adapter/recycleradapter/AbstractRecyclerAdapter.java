/*
 * Base for RecyclerView adapters that show an optional header view at position 0, followed by
 * either the data rows or one empty-state row. Subclasses create data holders in onNewViewHolder
 * and fill them in bindData. onBindViewHolder skips the header, attaches a click listener that
 * reports the data index and item, then calls bindData with the position minus any header.
 * getItemCount, getItemViewType and getRealPosition all depend on whether mHeaderView is set, so
 * the header should be changed through setHeaderView, which sends the matching notice. A map of
 * DataBinder objects keyed by enum values is kept for subclasses to register and look up.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractRecyclerAdapter<T> extends RecyclerView.Adapter {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    private static final int ITEM_TYPE_EMPTY = 3;
    protected List<T> mDataSet;
    protected Context mContext;
    protected View mHeaderView;
    private OnItemClickListener mOnItemClickListener;
    private HashMap<Enum, DataBinder> mDataBinder;
    /**
     * Holds the empty row most recently inflated in onCreateViewHolder, unless it is replaced
     * through setEmptyView.
     */
    private View emptyView;

    /**
     * dataSet is kept by reference, so later changes to the caller's list appear after a notify
     * call. Null is allowed and yields the empty row.
     */
    public AbstractRecyclerAdapter(Context context, List<T> dataSet) {
        mDataSet = new ArrayList<>();
        mDataBinder = new HashMap<>();
        mContext = context;
        mDataSet = dataSet;
    }

    public void setHeaderView(View view) {
        View oldHeader = mHeaderView;
        mHeaderView = view;
        // Announces the row that really appeared, went or changed at 0.
        if (oldHeader == null && view != null) {
            notifyItemInserted(0);
        } else if (oldHeader != null && view == null) {
            notifyItemRemoved(0);
        } else if (view != null) {
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // The header check comes first, so position 0 is the header even with no data. With a
        // header and no data, position 1 is the empty row.
        if (mHeaderView != null && position == 0) {
            itemType = ITEM_TYPE_HEADER;
        } else if (mDataSet != null && !mDataSet.isEmpty()) {
            itemType = ITEM_TYPE_NORMAL;
        } else {
            itemType = ITEM_TYPE_EMPTY;
        }
        return itemType;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The header holder wraps the same mHeaderView object instead of inflating a new view.
        if (mHeaderView != null && viewType == ITEM_TYPE_HEADER)
            viewHolder = new HeaderViewHolder(mHeaderView);
        else if (viewType == ITEM_TYPE_EMPTY) {
            emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            viewHolder = new EmptyViewHolder(emptyView);
        } else if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_item, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else {
            // The normal type and any type a subclass adds are created by the subclass.
            viewHolder = onNewViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_HEADER) return;
        // pos is the data index. For example, with a header, layout position 3 binds item 2.
        final int pos = getRealPosition(holder);
        // Holders that are not BaseViewHolder, such as the empty row, get no listener and no
        // binding.
        if (!(holder instanceof BaseViewHolder) || pos == mDataSet.size()) return;
        ((BaseViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so a row that moved after a removal
                    // without being bound again reports where it is now.
                    int clicked = getRealPosition(holder);
                    mOnItemClickListener.OnItemClick(v, clicked, mDataSet.get(clicked));
                }
            }
        });
        bindData((BaseViewHolder) holder, pos);
    }

    protected abstract void bindData(BaseViewHolder holder, int position);

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // The layout position can differ from the adapter position while an update is pending.
        // Subtracting one for a header turns it into an index into mDataSet.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    protected abstract RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // For example, a header with 3 items gives 4, and a header with no items gives 2 (header
        // plus empty row).
        int count = 0;
        if (mHeaderView != null) {
            count += 1;
        }
        if (mDataSet == null || mDataSet.isEmpty()) {
            count += 1;
        } else {
            count += mDataSet.size();
        }
        return count;
    }

    /**
     * Does the reverse of getRealPosition and maps a data index to its adapter position. For
     * example, index 0 is row 1 when a header exists.
     */
    public int getItemPosition(int position) {
        return mHeaderView != null ? position + 1 : position;
    }

    /**
     * Replaces the list without notifying, so a notify call is needed before the view shows the
     * change.
     */
    public void setDataSet(List<T> set) {
        mDataSet = set;
    }

    public void refresh(List<T> list) {
        mDataSet = list;
        notifyDataSetChanged();
    }

    public void putBinder(Enum e, DataBinder binder) {
        mDataBinder.put(e, binder);
    }

    public DataBinder getBinder(Enum e) {
        // Returns null for an enum that was never registered through putBinder.
        return mDataBinder.containsKey(e) ? mDataBinder.get(e) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public interface OnItemClickListener<T> {
        void OnItemClick(View view, int position, T obj);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View item) {
            super(item);
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
