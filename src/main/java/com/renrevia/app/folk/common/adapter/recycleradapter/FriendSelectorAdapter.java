/*
 * Shows a friend list for selection, grouped under initial-letter headers, or a single placeholder
 * row when the list is null or empty. getItemCount and getItemViewType decide together. An empty
 * list gives one ITEM_EMPTY row built from list_empty_common, and otherwise there is one
 * ITEM_NORMAL row per friend. Each row shows an avatar image or, when there is no icon, the first
 * character of the name, takes its selected state from the bean, and reports taps with the bean to
 * the listener. refresh swaps in a list and redraws every row.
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
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.List;

public class FriendSelectorAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; ITEM_EMPTY rows get an EmptyViewHolder, which is
     * never bound.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;
    private List<FrindListBean.ListBean> mDataSet;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public FriendSelectorAdapter(Context context, List<FrindListBean.ListBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.moment_target_friend_select_item, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // The bean is looked up by the holder's layout position rather than by the position
            // argument.
            final FrindListBean.ListBean obj = mDataSet.get(holder.getLayoutPosition());
            ((ViewHolder) holder).tvName.setText(obj.getName());

            String icon = obj.getIcon();
            // With no icon, the avatar image is hidden and the first character of the name is
            // shown instead. When an icon exists, that text is cleared so a recycled holder does
            // not keep an old letter.
            if (TextUtils.isEmpty(icon)) {
                ((ViewHolder) holder).ivAvatar.setVisibility(View.GONE);
                ((ViewHolder) holder).tvAvatar.setText(CommonUtil.getSubstring(obj.getName(), 0, 1));
            } else {
                ((ViewHolder) holder).tvAvatar.setText("");
                ((ViewHolder) holder).ivAvatar.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(obj.getIcon())
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar).into(((ViewHolder) holder).ivAvatar);
            }

            ((ViewHolder) holder).itemView.setSelected(obj.isSelected());
            // The position is read again when the tap happens, but the bean passed along is the
            // one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.getLayoutPosition(), obj);
                    }
                }
            });

            // A letter header shows on the first row or when its letter differs from the previous
            // row's letter. It is hidden when the letter is null or the same as the row above, and
            // also when the letter is empty even on the first row. For example, letters A, A, B
            // give headers on rows 0 and 2.
            String title = obj.getInitialLetter();
            if (position != 0 && (title == null || title.equals(mDataSet
                    .get(holder.getLayoutPosition() - 1).getInitialLetter()))) {
                ((ViewHolder) holder).tvInitial.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(title)) {
                    ((ViewHolder) holder).tvInitial.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).tvInitial.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tvInitial.setText(title);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because only whether the list is empty decides it.
        return mDataSet == null || mDataSet.isEmpty() ? ITEM_EMPTY : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row, so that the placeholder row is drawn.
        return mDataSet == null || mDataSet.isEmpty() ? 1 : mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void refresh(List<FrindListBean.ListBean> dataSet) {
        // The whole list is redrawn even when the same list object is passed in, so a caller can
        // change the list in place and then call refresh.
        if (mDataSet != dataSet) {
            mDataSet = dataSet;
        }
        notifyDataSetChanged();
    }

    /**
     * The item type is generic; the adapter passes the ListBean of the tapped row.
     */
    public interface OnItemClickListener<T> {

        void onItemClick(int position, T t);
    }

    /**
     * Finds the friend row's views once for reuse across binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSelector;
        ImageView ivAvatar;
        TextView tvAvatar;
        TextView tvName;
        TextView tvInitial;

        public ViewHolder(View itemView) {
            super(itemView);

            ivSelector = (ImageView) itemView.findViewById(R.id.iv_selector);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvAvatar = (TextView) itemView.findViewById(R.id.tv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvInitial = (TextView) itemView.findViewById(R.id.tv_initial);
        }
    }

    /**
     * Holds the placeholder row; onBindViewHolder binds nothing for it.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }


    }
}
