/*
 * Shows a selectable list of groups, each row with a name, an avatar loaded through Glide and a
 * radio-style indicator, and falls back to a single empty-state row when the list is null or
 * empty. getItemCount and getItemViewType apply the same null-or-empty test, so that lone
 * placeholder row gets the empty layout and is never bound to data. Row taps go to an optional
 * OnItemClickListener with the row's position and its bean, and refresh swaps the list and
 * redraws.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;

import java.util.List;

public class GroupSelectorAdapter extends RecyclerView.Adapter {
    private List<GroupListBean.BaseListBean> mDataSet;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * View type for data rows; ITEM_EMPTY marks the single placeholder row shown when there is no
     * data.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;

    public GroupSelectorAdapter(Context context, List<GroupListBean.BaseListBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_EMPTY) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_target_group_select_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            // Reads the bean by layout position instead of the position argument; the two agree
            // here because this class only signals changes through notifyDataSetChanged.
            final GroupListBean.BaseListBean obj = mDataSet.get(holder.getLayoutPosition());
            ((ViewHolder) holder).tvName.setText(obj.getName());

            // An empty icon shows the default group avatar without a network load; otherwise the
            // same drawable serves as placeholder and error image, so the row does not show a
            // previous group's picture while loading.
            if (TextUtils.isEmpty(obj.getIcon())) {
                Glide.with(mContext).load(R.drawable.ic_group_avatar).into(((ViewHolder) holder).ivAvatar);
            } else {
                Glide.with(mContext).load(obj.getIcon()).error(R.drawable.ic_group_avatar).placeholder(R.drawable.ic_group_avatar).into(((ViewHolder) holder).ivAvatar);
            }


            // A status above zero gets the selector background and zero or below gets the
            // unchecked drawable; the item view's selected state is set separately from
            // isSelected.
            if (obj.getStatus() > 0) {
                ((ViewHolder) holder).ivSelector.setBackgroundResource(R.drawable.contact_radio_selector);
            } else {
                ((ViewHolder) holder).ivSelector.setBackgroundResource(R.drawable.ic_contact_radio_unchecked);
            }

            ((ViewHolder) holder).itemView.setSelected(obj.isSelected());

            // A new listener is set on every bind so it captures this row's bean; the position is
            // read when tapped, and taps do nothing while no listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(holder.getLayoutPosition(), obj);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no data every position reports the empty type, matching the count of 1 returned
        // below.
        return mDataSet != null && !mDataSet.isEmpty() ? ITEM_NORMAL : ITEM_EMPTY;
    }

    @Override
    public int getItemCount() {
        return mDataSet != null && !mDataSet.isEmpty() ? mDataSet.size() : 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Keeps the list passed in without copying it and calls notifyDataSetChanged even when the
     * same list comes back, so edits made in place to that list are redrawn.
     */
    public void refresh(List<GroupListBean.BaseListBean> dataSet) {
        if (mDataSet != dataSet) {
            mDataSet = dataSet;
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelector;
        ImageView ivAvatar;
        TextView tvAvatar;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSelector = (ImageView) itemView.findViewById(R.id.iv_selector);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvAvatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Declared generic, but the adapter stores it raw and passes GroupListBean.BaseListBean items.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }
}
