/*
 * Lists groups as rows that together look like one rounded card: a single row gets a fully rounded
 * background, otherwise the first, middle and last rows get header, middle and footer backgrounds.
 * A divider shows under every row except the last. Each GroupListBean.ListBean row shows its name
 * and icon, using the default group avatar when the icon is empty or fails to load.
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

import java.util.List;

public class GroupSelectAdapter extends MyBaseAdapter {

    public GroupSelectAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.group_select_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //更新布局样式， 是否显示分隔线
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else {
            // With 3 rows, row 0 gets the header background, row 1 the middle and row 2 the footer
            // with its divider hidden.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.list_header_round_bg);
                holder.divider.setVisibility(View.VISIBLE);
            } else if (position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.list_footer_round_bg);
                holder.divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_middle_round_bg);
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        Object o = getItem(position);
        if (o != null && (o instanceof GroupListBean.ListBean)) {
            GroupListBean.ListBean item = (GroupListBean.ListBean) o;
            holder.title.setText(item.getName());
            String icon = item.getIcon();
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_group_avatar).into(holder.image);
            } else {
                // The placeholder shows the group avatar while loading, and error keeps it when
                // the URL fails.
                Glide.with(mContext).load(icon).
                        placeholder(R.drawable.ic_group_avatar).
                        error(R.drawable.ic_group_avatar).
                        into(holder.image);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
        public View divider; //分隔符
    }
}
