/*
 * Renders recommended groups as cells with a circular avatar, the group name and a check image.
 * Only GroupListBean.ListBean items are bound. A group is drawn as checked when its getMustType()
 * is 2 or its getIsMember() is 1, and as unchecked otherwise; the rule is recomputed on each bind.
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
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

public class GroupRecommendAdapter<T> extends MyBaseAdapter {
    public GroupRecommendAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_recomment_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateItemSize(convertView);
        Object object = getItem(position);
        if (object instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean bean = (GroupListBean.ListBean) object;
            // A non-empty icon is loaded from its URL with the group avatar as placeholder and
            // error image; an empty one loads the group avatar directly.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(bean.getIcon())
                        .error(R.drawable.ic_group_avatar)
                        .placeholder(R.drawable.ic_group_avatar)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .into(holder.ivAvatar);
            } else {
                // The same GlideCircleTransform is applied here as for loaded icons, so the
                // default avatar is shaped like the others.
                Glide.with(mContext).load(R.drawable.ic_group_avatar)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .into(holder.ivAvatar);
            }
            holder.tvTitle.setText(bean.getName());
            // Either condition is enough: mustType 1 with isMember 1 is still checked. The
            // drawable is set as the view's background, not its image source.
            if (bean.getMustType() == 2 || bean.getIsMember() == 1) {
                holder.ivCheck.setBackgroundResource(R.drawable.ic_contact_radio_checked);
            } else {
                holder.ivCheck.setBackgroundResource(R.drawable.ic_contact_radio_selected);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        ImageView ivAvatar;
        ImageView ivCheck;
    }
}
