/*
 * Binds group beans to rows that show the group name and a Glide-loaded icon. Rows are recycled
 * through a ViewHolder kept as the view's tag. refresh swaps in another list by reference and
 * redraws, and a null list shows no rows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;

import java.util.List;

/**
 * Rows of the user's group chats (avatar and name). Shows the list it is given, not a copy.
 */
public class GroupListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference and may be null; getCount then reports zero rows.
     */
    private List<GroupListBean.ListBean> mDataSet;

    public GroupListAdapter(List<GroupListBean.ListBean> dataSet, Context context) {
        mDataSet = dataSet;
        mContext = context;
    }

    /** Shows another list (e.g. search results) and redraws. */
    public void refresh(List<GroupListBean.ListBean> dataSet) {
        // The list is not copied, so later changes made by the caller show at the next
        // notifyDataSetChanged.
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < getCount() ? mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_chat_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupListBean.ListBean group = mDataSet.get(position);
        holder.tvName.setText(group.getName());
        // ic_group_avatar shows while the icon loads and stays if the load fails.
        Glide.with(mContext).load(group.getIcon())
                .error(R.drawable.ic_group_avatar)
                .placeholder(R.drawable.ic_group_avatar)
                .into(holder.ivAvatar);
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
    }
}
