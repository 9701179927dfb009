/*
 * Binds a homepage vote card for a multi-type adapter from the UltimateRecyclerView library.
 * newViewHolder inflates the card layout. bindViewHolder fills the name, formatted time, avatar,
 * group name and title from the entry at the given position in the list that was passed in.
 * getItemCount is fixed at 1, so the binder claims one slot whatever the size of that list.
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

public class VoteBinder extends com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder<VoteBinder.ViewHolder> {
    private List<HomepageEntryData.HomepageEntry> mDataSet;
    private Context mContext;

    /**
     * The list is kept by reference, and bindViewHolder indexes it directly with the position it
     * receives, so that position must be valid for this list or get throws.
     */
    public VoteBinder(Context context, HomepageMultiTypesRecyclerViewAdapter dataBindAdapter, List<HomepageEntryData.HomepageEntry> dataSet) {
        super(dataBindAdapter);
        this.mDataSet = dataSet;
        this.mContext = context;
    }

    @Override
    public VoteBinder.ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homepage_vote_list_item, parent, false);

        VoteBinder.ViewHolder holder = new VoteBinder.ViewHolder(view);

        return holder;
    }

    @Override
    public void bindViewHolder(VoteBinder.ViewHolder holder, int position) {
        // No bounds or null checks are made here; the entry's getters supply the text that goes
        // straight into the views.
        HomepageEntryData.HomepageEntry entry = mDataSet.get(position);
        holder.tvName.setText(entry.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(entry.getCreatedAt()));

        String icon = entry.getIcon();
        // A null or empty icon loads the bundled avatar directly. Otherwise the URL is loaded,
        // with the same avatar shown while loading and on error.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext)
                    .load(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        }

        holder.tvFrom.setText(entry.getGroupName());
        holder.tvTitle.setText(entry.getTitle());
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvFrom;
        protected TextView tvTitle;
        protected ImageView ivOption;
        protected RecyclerView rvImages;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvImages = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

}
