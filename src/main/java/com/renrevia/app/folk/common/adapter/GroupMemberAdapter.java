/*
 * Fills avatar-plus-name cells from the base adapter's data set, which may hold
 * GroupDetailBean.MembersBean, Attachment or GroupEventObject.Member objects, each drawn by its
 * own branch of getView. For members, an indicator marks the group owner or a muted member unless
 * setShowGroiupIndentify(false) hides it, and a friend remark is shown in place of the user name
 * when present. An optional InfoItem list set through setOptionItems overrides the icon and label
 * of the last cells, so trailing data entries serve as option slots.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.common.InfoItem;

import java.util.List;

public class GroupMemberAdapter extends MyBaseAdapter {
    /**
     * Null means every cell shows its own member; when set, its entries take over the icon and
     * label of the final cells, one per option, in order.
     */
    private List<InfoItem> mOptionItems;
    private boolean mShowGroiupIndentify = true;

    public GroupMemberAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    public void setOptionItems(List<InfoItem> optionItems) {
        mOptionItems = optionItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.group_member_item, null);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivIndicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateItemSize(holder.ivAvatar);

        Object object = getItem(position);
        if (object != null) {
            if (object instanceof GroupDetailBean.MembersBean) {
                GroupDetailBean.MembersBean item = (GroupDetailBean.MembersBean) object;

                String icon = item.getUserIcon();
                String userName = item.getUserName();
                String userRemark = item.getFriendRemark();
                long userId = item.getUserId();

                if (!TextUtils.isEmpty(icon)) {
                    Glide.with(mContext).load(icon)
                            .dontAnimate()
                            .placeholder(R.drawable.ic_avatar)
                            .into(holder.ivAvatar);
                } else {
                    // Glide.clear cancels any load still pending for this recycled ImageView, so a
                    // late result for a previous member cannot replace the default avatar set
                    // next.
                    Glide.clear(holder.ivAvatar);
                    holder.ivAvatar.setImageResource(R.drawable.ic_avatar);
                }
                if (mShowGroiupIndentify) {
                    // Owner is checked first, so an owner whose getMute() is also 1 shows only the
                    // manager icon.
                    if (item.isGroupOwner()) {
                        holder.ivIndicator.setVisibility(View.VISIBLE);
                        holder.ivIndicator.setImageResource(R.drawable.ic_group_mgr);
                    } else if (item.getMute() == 1) {
                        holder.ivIndicator.setVisibility(View.VISIBLE);
                        holder.ivIndicator.setImageResource(R.drawable.ic_mute);
                    } else {
                        holder.ivIndicator.setVisibility(View.GONE);
                        // The drawable is cleared as well as hidden, so a recycled cell carries no
                        // stale icon into a later bind.
                        holder.ivIndicator.setImageResource(0);
                    }
                } else {
                    holder.ivIndicator.setImageResource(0);
                    holder.ivIndicator.setVisibility(View.GONE);
                }

                // The remark wins only when non-empty; for example, remark "" and name "Li" shows
                // "Li".
                holder.tvName.setText(!TextUtils.isEmpty(userRemark) ? userRemark : userName);

                if (mOptionItems != null) {
                    // start is the index of the first option slot: with 10 items and 2 options,
                    // start is 8, so positions 8 and 9 show options 0 and 1.
                    int start = getCount() - mOptionItems.size();
                    if (position >= start) {
                        // position - start runs from 0 to size - 1, and stays in that range even
                        // when options outnumber items and start is negative.
                        InfoItem infoItem = mOptionItems.get(position - start);
                        // A resource id of 0 means the option has no icon, so the default avatar
                        // is drawn instead.
                        if (infoItem.iconResId != 0) {
                            Glide.with(mContext).load(infoItem.iconResId).into(holder.ivAvatar);
                        } else {
                            Glide.with(mContext)
                                 .load(R.drawable.ic_avatar)
                                 .dontAnimate()
                                 .into(holder.ivAvatar);
                        }
                        holder.tvName.setText(infoItem.label);
                    }
                }
                initListenner(holder, userId);
            } else if (object instanceof Attachment) {
                // Attachment entries set only the avatar, falling back to the group avatar when
                // the URL is empty.
                Attachment attachment = (Attachment) object;
                String url = attachment.getUrl();
                if (TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(R.drawable.ic_group_avatar).into(holder.ivAvatar);
                } else {
                    Glide.with(mContext).load(url).dontAnimate().into(holder.ivAvatar);
                }
            } else if (object instanceof GroupEventObject.Member) {
                GroupEventObject.Member member = (GroupEventObject.Member) object;
                long userId = member.getUserId();
                // Event members always hide the indicator, whatever mShowGroiupIndentify holds.
                holder.ivIndicator.setVisibility(View.GONE);
                holder.tvName.setText(member.getUsername());
                if (TextUtils.isEmpty(member.getIcon())) {
                    Glide.with(mContext).load(R.drawable.ic_group_avatar).into(holder.ivAvatar);
                } else {
                    Glide.with(mContext).load(member.getIcon()).dontAnimate().into(holder.ivAvatar);
                }
                initListenner(holder, userId);
            }
        }
        return convertView;
    }

    private void initListenner(ViewHolder holder, long userId) {
    }


    /**
     * Only cells bound after this call pick up the new value.
     */
    public void setShowGroiupIndentify(boolean mShowGroiupIndentify) {
        this.mShowGroiupIndentify = mShowGroiupIndentify;
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        ImageView ivIndicator;
    }
}
