/*
 * Binds a homepage moment row inside a HomepageMultiTypesRecyclerViewAdapter through the
 * DataBinder contract. newViewHolder inflates the row layout, bindViewHolder fills it from the
 * entry list, and getItemCount tells the owning adapter how many rows this binder contributes. The
 * row shows the author's name and avatar, a formatted creation time, the group name and the title.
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
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MomentBinder extends DataBinder<MomentBinder.ViewHolder> {

    private List<HomepageEntryData.HomepageEntry> mDataSet;
    private Context mContext;

    /**
     * Passes the owning adapter to the DataBinder base; the list is kept by reference, not copied.
     */
    public MomentBinder(Context context, HomepageMultiTypesRecyclerViewAdapter dataBindAdapter, List<HomepageEntryData.HomepageEntry> dataSet) {
        super(dataBindAdapter);
        mDataSet = dataSet;
        mContext = context;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_moment_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // The entry is read at the position this binder is handed, so the list must hold an entry
        // there.
        HomepageEntryData.HomepageEntry obj = mDataSet.get(position);

        holder.tvName.setText(obj.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(obj.getCreatedAt()));

        String iconUrl = obj.getIcon();
        // An empty or null icon URL loads the default avatar without a request. Otherwise the
        // default avatar is the placeholder and the fallback on error.
        if (TextUtils.isEmpty(iconUrl)) {
            Glide.with(mContext)
                    .load(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(iconUrl)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        }

        holder.tvFrom.setText(obj.getGroupName());
        holder.tvTitle.setText(obj.getTitle());
    }

    @Override
    public int getItemCount() {
        // This binder always contributes exactly one row, however many entries the list holds.
        return 1;
    }

    /**
     * Looks up all seven views of the row once, when the holder is created.
     */
    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        protected ImageView     ivAvatar;
        protected TextView      tvName;
        protected TextView      tvTime;
        protected TextView      tvFrom;
        protected TextView      tvTitle;
        protected ImageView     ivOption;
        protected RecyclerView  rvImages;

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
