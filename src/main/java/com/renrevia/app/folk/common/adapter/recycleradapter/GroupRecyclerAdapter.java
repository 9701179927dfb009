/*
 * Shows a list of GroupListBean.ListBean groups followed by one extra "discover more" footer cell
 * that reuses the same item layout. getItemCount adds one slot to the data set and getItemViewType
 * marks the last slot as the footer. onCreateViewHolder builds a FooterViewHolder there, and
 * onBindViewHolder styles it with fixed content instead of data. Taps on any cell go to the
 * listener set through setOnItemClickListener.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.List;

public class GroupRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Separate view types keep footer holders in their own recycle pool, so the padding and
     * background set on the footer icon never reach group rows.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    private Context mContext;
    private List<GroupListBean.ListBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;

    public GroupRecyclerAdapter(Context context, List<GroupListBean.ListBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    /**
     * Adds nothing to BaseViewHolder; onBindViewHolder tests for this class to choose footer
     * styling.
     */
    private class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both holder kinds look up the same three views because both inflate home_group_item.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivOwner;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvName = (TextView) itemView.findViewById(R.id.title);
            ivOwner = (ImageView) itemView.findViewById(R.id.owner);
        }
    }

    static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_group_item, parent, false);
        return viewType == ITEM_VIEW_TYPE_FOOTER ? new FooterViewHolder(view) : new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The position here is always below mDataSet.size(), since only the last slot is the
            // footer.
            GroupListBean.ListBean obj = mDataSet.get(position);
            // The limit is the TextView's maxEms, and a longer name keeps its first len - 1
            // characters plus "...". Example: maxEms 6 and an 8-character name shows 5 characters
            // and the dots.
            int len = ((ViewHolder) holder).tvName.getMaxEms();
            if (!TextUtils.isEmpty(obj.getName()) && obj.getName().length() > len) {
                String showName = obj.getName().substring(0, len - 1) + "...";
                ((ViewHolder)holder).tvName.setText(showName);
            } else {
                ((ViewHolder)holder).tvName.setText(obj.getName());
            }
            String url = obj.getIcon();
            // An empty icon URL loads the default group avatar directly; otherwise the avatar
            // serves as both placeholder and error image.
            if (TextUtils.isEmpty(url)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_group_avatar)
                        .into(((ViewHolder) holder).ivIcon);
            } else {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.ic_group_avatar)
                        .error(R.drawable.ic_group_avatar)
                        .into(((ViewHolder) holder).ivIcon);
            }
            // The owner badge shows only when the context is a BaseActivity and isGroupMgr accepts
            // the group's user id; any other context hides it.
            boolean isMgr = false;
            if (mContext instanceof BaseActivity) {
                BaseActivity act = (BaseActivity)mContext;
                isMgr = act.isGroupMgr(obj.getUserId());
            }
            ((ViewHolder)holder).ivOwner.setVisibility(isMgr ? View.VISIBLE : View.GONE);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder)holder).ivIcon.setImageResource(R.drawable.ic_homepage_find_more);
            ((FooterViewHolder)holder).tvName.setText("发现更多");
            ((FooterViewHolder)holder).tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.grooup_discove_more_text_size));
            // The padding insets the find-more image inside the icon view, with the colour
            // background filling the space around it.
            int paddingLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_left);
            int paddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_top);
            int paddingRight = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_right);
            int paddingBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_padding_bottom);
            ((FooterViewHolder)holder).ivIcon.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            ((FooterViewHolder)holder).ivIcon.setBackgroundResource(R.color.homepage_group_item_icon_bg);
        }
        // The position is read at click time. The footer reports mDataSet.size(), or 0 for a null
        // list, which lets the listener tell it apart from group rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is always the footer, so with a null or empty list position 0 is the
        // footer.
        if (position == getItemCount() - 1) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so even a null list shows it.
        return mDataSet == null ? 1 : mDataSet.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
