/*
 * Lists relatives by name and phone, and always ends with one extra footer row after the data.
 * getItemCount adds that row and getItemViewType marks the last position as the footer. Binding
 * then wires a long-press listener on relative rows and a click listener on the footer. Both
 * report to listeners that the caller sets.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.friend.RelativesListData;

import java.util.List;

public class RelativeFriendAdapter extends RecyclerView.Adapter {
    private static final int ITEM_VIEW_NORMAL = 0;
    private static final int ITEM_VIEW_FOOTER = 1;
    /**
     * May be null, and then only the footer row is shown.
     */
    private List<RelativesListData.RelativesListBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private OnLongClickListener mOnLongClickListener;

    public RelativeFriendAdapter(Context context, List<RelativesListData.RelativesListBean> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The footer view type inflates the add-friend layout. Every other type inflates a
        // relative row.
        if (viewType == ITEM_VIEW_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relative_add_friend_footer_item, parent, false);
            holder = new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relative_friend_item, parent, false);
            holder = new BodyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // The footer reports its own position and null data, so the click listener tells the
            // footer apart by that null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition(), null);
                    }
                }
            });
        } else if (holder instanceof BodyHolder) {
            // The holder's layout position is used instead of the position parameter. The size
            // check skips binding if it falls outside the list.
            int pos = holder.getLayoutPosition();
            if (mDataSet != null && mDataSet.size() > pos) {
                final RelativesListData.RelativesListBean obj = mDataSet.get(pos);
                ((BodyHolder) holder).tvName.setText(obj.getTargetName());
                ((BodyHolder) holder).tvPhone.setText(obj.getTargetPhone());
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnLongClickListener != null) {
                            mOnLongClickListener.onLongClick(holder.getLayoutPosition(), obj);
                        }
                        // Returning false leaves the long press unconsumed by this handler.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Starts at 1 for the footer. For example, three relatives give 4 rows, with the footer at
        // position 3.
        int count = 1;
        if (mDataSet != null) {
            count += mDataSet.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so with a null or empty list, position 0 is the
        // footer.
        if (position == getItemCount() - 1) {
            return ITEM_VIEW_FOOTER;
        } else {
            return ITEM_VIEW_NORMAL;
        }
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    public interface OnLongClickListener<T> {
        void onLongClick(int position, T data);
    }

    static class BodyHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;

        public BodyHolder(View root) {
            super(root);
            tvName = (TextView) root.findViewById(R.id.tv_name);
            tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View root) {
            super(root);
        }
    }
}
