/*
 * Shows invited-record entries in a RecyclerView, each row with an avatar, a name and a formatted
 * creation time, or a single empty-state row when there is no data. getItemCount and
 * getItemViewType apply the same test on mDataSet, null or empty, so in that case the placeholder
 * is the only row. Row taps go to a listener the caller registers with setOnItemClickListener.
 * Avatar taps open a contact detail screen directly through UiUtils, passing the id held in the
 * activity's myPrefs.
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
import com.renrevia.app.folk.common.bean.friend.InvitedListData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class InviredRecordListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<InvitedListData.ListBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;

    /**
     * View type ids: ITEM_EMPTY marks the one placeholder row shown for a null or empty list, and
     * ITEM_NORMAL marks every data row.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;

    public InviredRecordListAdapter(Context context, List<InvitedListData.ListBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    /**
     * The listener is generic over the item type, but this adapter stores it raw and passes each
     * row's ListBean as the item, along with the position the row holds when tapped.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView           ivAvatar;
        TextView            tvName;
        TextView            tvTime;

        public ViewHolder(View itemView) {
            super(itemView);

            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            tvTime = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder retHolder;
        // The empty type inflates the shared list_empty_common layout into a holder with no bound
        // views, and every other type gets a data row.
        if (viewType == ITEM_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            EmptyViewHolder holder = new EmptyViewHolder(view);
            retHolder = holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invited_recored_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            retHolder = holder;
        }
        return retHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only data rows are bound; the empty holder shows its layout as inflated.
        if (holder instanceof ViewHolder) {
            // The entry is looked up by the holder's layout position, not by the position
            // argument.
            final InvitedListData.ListBean obj = mDataSet.get(holder.getLayoutPosition());

            ((ViewHolder) holder).tvName.setText(obj.getName());
            ((ViewHolder) holder).tvTime.setText(DateUtils.getFormatTime(obj.getCreatedAt()));

            // The avatar load falls back to ic_avatar on failure, caches both the source and the
            // transformed image on disk, skips the fade-in and crops the image to fill the view.
            Glide.with(mContext)
                    .load(obj.getIcon())
                    .error(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .centerCrop()
                    .into(((ViewHolder) holder).ivAvatar);

            // The footer check runs first, so a lone row gets the footer background. With three
            // rows, position 0 gets the header background, 1 the middle one and 2 the footer.
            if (holder.getLayoutPosition() == getItemCount() - 1) {
                holder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else if (holder.getLayoutPosition() == 0){
                holder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
            }

            // The position is read at tap time, while obj is the entry captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition(), obj);
                    }
                }
            });

            ((ViewHolder) holder).ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An id of 0 is treated as no contact to open. The cast requires the adapter's
                    // Context to be a BaseActivity, whose stored own id is passed along.
                    if (obj != null && mContext != null && obj.getId() != 0) {
                        UiUtils.jumpToContactDetail(((BaseActivity)mContext), obj.getId(), ((BaseActivity)mContext).myPrefs.id().get());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (mDataSet == null || mDataSet.isEmpty()) ? ITEM_EMPTY : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        return (mDataSet == null || mDataSet.isEmpty()) ? 1 : mDataSet.size();
    }

    /**
     * Gives the real number of entries, 0 for a null or empty list, unlike getItemCount, which
     * reports 1 for the placeholder.
     */
    public int getDataItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }



}
