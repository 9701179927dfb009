/*
 * Lists the group categories to pick from when creating a group, showing each category's name in a
 * recycled row whose TextView is cached in a ViewHolder.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.GroupTypeList;

import java.util.List;

/**
 * Group categories to pick from when creating a group: one name per row.
 */
public class CategoriesAdapter extends MyBaseAdapter<GroupTypeList.GroupTypeBean> {

    public CategoriesAdapter(Context context, List<GroupTypeList.GroupTypeBean> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_group_category, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast assumes getItem returns the GroupTypeBean at this position from the data set
        // passed to the constructor.
        GroupTypeList.GroupTypeBean bean = (GroupTypeList.GroupTypeBean) getItem(position);
        // Only the name is shown. Other fields of the bean are left to whoever handles the pick.
        holder.tvName.setText(bean.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
    }
}
