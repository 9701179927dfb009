/*
 * Lists rescue entries with avatar, name, tip and formatted time, or a single empty-state row when
 * there are none. Row backgrounds and dividers depend on position, giving rounded first and last
 * cells. Clicking a row reports it to an optional listener. Tapping the avatar opens the contact
 * detail through UiUtils, which requires the context to be a BaseActivity.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class RelativeFriendRescueAdapter extends RecyclerView.Adapter {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;
    private List<RescueListData.RescueListBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public RelativeFriendRescueAdapter(Context context, List<RescueListData.RescueListBean> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The empty type is used only when the list is null or empty, as decided in
        // getItemViewType.
        if (viewType == ITEM_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relative_friend_rescue_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The layout position indexes the list directly. A data row exists only when the list
            // is non-empty, so this index lies inside it.
            final RescueListData.RescueListBean obj = mDataSet.get(holder.getLayoutPosition());
            ((ViewHolder) holder).tvName.setText(obj.getUsername());
            ((ViewHolder) holder).tvContent.setText(obj.getTip());
            ((ViewHolder) holder).tvTime.setText(DateUtils.getFormatTime(obj.getCreatedAt()));
            Glide.with(mContext).load(obj.getIcon()).error(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(((ViewHolder) holder).ivAvatar);
            // The last row gets the footer background and no divider. The first row, when it is
            // not last, gets the header background, and the rows between get the middle
            // background. A single entry is at position 0, which is also the last position, so it
            // takes the footer style.
            if (holder.getLayoutPosition() == getItemCount() - 1) {
                ((ViewHolder) holder).vDivider.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else {
                ((ViewHolder) holder).vDivider.setVisibility(View.VISIBLE);
                if (holder.getLayoutPosition() == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition(), obj);
                    }
                }
            });
            ((ViewHolder) holder).ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens contact detail only for a non-zero user id, passing the stored id of
                    // the signed-in user. The context is cast to BaseActivity.
                    if (obj != null && mContext != null && obj.getUserId() != 0) {
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, obj.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An absent or empty list still reports 1 so that the empty-state row appears.
        if (mDataSet == null || mDataSet.isEmpty()) {
            return 1;
        }
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataSet == null || mDataSet.isEmpty()) {
            return ITEM_EMPTY;
        } else {
            return ITEM_NORMAL;
        }
    }

    /**
     * Unlike getItemCount, this returns 0 for an absent or empty list, because it counts only real
     * entries.
     */
    public int getDataItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        View vDivider;

        public ViewHolder(View root) {
            super(root);
            ivAvatar = (ImageView) root.findViewById(R.id.iv_avatar);
            tvName = (TextView) root.findViewById(R.id.tv_name);
            tvContent = (TextView) root.findViewById(R.id.tv_content);
            tvTime = (TextView) root.findViewById(R.id.tv_time);
            vDivider = root.findViewById(R.id.v_divider);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View root) {
            super(root);
        }
    }
}
