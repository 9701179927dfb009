/*
 * Binds homepage activity entries into rows for an ultimaterecyclerview multi-type adapter.
 * newViewHolder inflates the row layout and ViewHolder finds its views. bindViewHolder then fills
 * those views from the entry at the given position in the list passed to the constructor. The list
 * is held by reference, so its current contents decide what each bind shows.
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
 * Recycler view item data binder for homepage activity entries.
 */
public class ActivityBinder extends com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder<ActivityBinder.ViewHolder> {

    /**
     * Positions passed to bindViewHolder index straight into this list, so they must lie within
     * its bounds.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet;
    private Context mContext;

    public ActivityBinder(Context context, HomepageMultiTypesRecyclerViewAdapter dataBindAdapter, List<HomepageEntryData.HomepageEntry> dataSet) {
        // The multi-type adapter is handed to the DataBinder superclass.
        super(dataBindAdapter);
        mDataSet = dataSet;
        mContext = context;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_activity_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        HomepageEntryData.HomepageEntry entry = mDataSet.get(position);
        holder.tvName.setText(entry.getUsername());
        // The creation time is shown in the format produced by DateUtils.getFormatTime.
        holder.tvTime.setText(DateUtils.getFormatTime(entry.getCreatedAt()));
        String url = entry.getIcon();
        // With no icon URL, the default avatar is still loaded through Glide, so a load started
        // earlier for a recycled row does not later overwrite it.
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext)
                    .load(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        }
        // The group name and its hint label are shown or hidden together. Both branches set
        // visibility, so recycled rows do not keep the other state.
        if (TextUtils.isEmpty(entry.getGroupName())) {
            holder.tvFrom.setVisibility(View.GONE);
            holder.tv_from_hint.setVisibility(View.GONE);
        } else {
            holder.tvFrom.setText(entry.getGroupName());
            holder.tvFrom.setVisibility(View.VISIBLE);
            holder.tv_from_hint.setVisibility(View.VISIBLE);
        }
        holder.tvTitle.setText(entry.getTitle());
    }

    @Override
    public int getItemCount() {
        // Reports one item to the multi-type adapter whatever the size of mDataSet.
        return 1;
    }

    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvFrom,tv_from_hint,tvTitle;
        protected ImageView ivOption;
        protected RecyclerView rvImages;

        /**
         * findViewById returns null for any id missing from the inflated layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tv_from_hint = (TextView) itemView.findViewById(R.id.tv_from_hint);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvImages = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }
}
