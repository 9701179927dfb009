/*
 * Shows a list of chosen members, each either a friend entry or a group entry, as a row with an
 * avatar image or a one-letter name badge. onBindViewHolder reads the icon, name, fallback
 * drawable and user id from the item and passes them to bindData. bindData picks the view from
 * mType, which setType sets, and from whether the icon URL is empty. remove and refresh change the
 * shared mDataSet in place and send the matching RecyclerView notification, so the list and the
 * rows stay in step.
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
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.List;

public class SelectMemberAdapter<T> extends BaseRecyclerAdapter<T> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLastName;
        ImageView ivAvatar;
        ImageView owner;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLastName = (TextView) itemView.findViewById(R.id.tv_last_name);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            owner = (ImageView) itemView.findViewById(R.id.owner);
        }
    }

    /**
     * Render modes read by bindData on every bind, so setType should be called before rows are
     * bound; rows already on screen keep their old look until they are bound again.
     */
    public static final int TYPE_FRIEND = 0;
    public static final int TYPE_GROUP = 1;
    private int mType = TYPE_FRIEND;

    public SelectMemberAdapter(Context mContext, List mDataSet) {
        super(mContext, mDataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_member_item, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHolder) {
            // The item is looked up through getRealItemPosition of the holder rather than the raw
            // position argument.
            T t = getItem(getRealItemPosition(holder));
            // Null items and items of any other class leave the holder showing whatever it was
            // last bound to.
            if (t != null) {
                if (t instanceof FrindListBean.ListBean) { //个人
                    FrindListBean.ListBean bean = (FrindListBean.ListBean) t;
                    // Friends fall back to the person avatar and pass 0 as user id, because the
                    // user id is only used in group mode.
                    bindData((ViewHolder) holder, bean.getIcon(), bean.getName(), R.drawable.ic_avatar, 0);
                } else if (t instanceof GroupListBean.BaseListBean) {//群
                    GroupListBean.BaseListBean bean = (GroupListBean.BaseListBean) t;
                    bindData((ViewHolder) holder, bean.getIcon(), bean.getName(), R.drawable.ic_group_avatar, bean.getUserId());
                }
            }
        }

    }

    /**
     * Four outcomes. With no icon, group mode shows the group drawable, and friend mode shows the
     * first character of a non-blank name, for example "Wang" gives "W", or else the person
     * drawable. With an icon, Glide loads the URL with a fallback image for loading and failure.
     */
    private void bindData(ViewHolder holder, String icon, String name, int ic_avatar, int userId) {
        if (TextUtils.isEmpty(icon)) {
            // In group mode with no icon, the visibility of the avatar and the letter badge is
            // left as it was.
            if (mType == TYPE_GROUP) {
                Glide.with(mContext)
                        .load(R.drawable.ic_group_avatar)
                        .into(holder.ivAvatar);
            } else {
                // A name that is empty or only whitespace falls through to the default avatar
                // instead of a blank letter badge.
                if (!TextUtils.isEmpty(name) && name.trim().length() >= 1) {
                    holder.ivAvatar.setVisibility(View.GONE);
                    holder.tvLastName.setVisibility(View.VISIBLE);
                    holder.tvLastName.setText(name.substring(0, 1));
                } else {
                    holder.ivAvatar.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(R.drawable.ic_avatar)
                            .into(holder.ivAvatar);
                    holder.tvLastName.setVisibility(View.GONE);
                }
            }
        } else {
            if (mType == TYPE_GROUP) {
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_group_avatar)
                        .error(R.drawable.ic_group_avatar)
                        .dontAnimate()
                        .into(holder.ivAvatar);
                // isGroupMgr is only called when the adapter was built with a BaseActivity
                // context; any other context skips it.
                if (mContext instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mContext;
                    activity.isGroupMgr(userId);
                }
            } else {
                // Visibility is set explicitly because a recycled holder may still have the letter
                // badge showing from an earlier friend without an icon.
                holder.ivAvatar.setVisibility(View.VISIBLE);
                holder.tvLastName.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(ic_avatar)
                        .error(ic_avatar)
                        .dontAnimate()
                        .into(holder.ivAvatar);
            }
        }
    }

    /**
     * A position at or past the current size is ignored, and no notification is sent.
     */
    public void remove(int position) {
        if (mDataSet != null && mDataSet.size() > position) {
            mDataSet.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * The list is copied into the existing mDataSet rather than replacing it; a null list leaves
     * the adapter empty.
     */
    public void refresh(List list) {
        mDataSet.clear();
        if (list != null) {
            mDataSet.addAll(list);
        }
        notifyDataSetChanged();
    }

}
