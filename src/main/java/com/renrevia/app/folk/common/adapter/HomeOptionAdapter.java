/*
 * Binds HomeOption entries to grid cells, each showing the option's drawable and name. Cells are
 * recycled through a ViewHolder stored as the view's tag. The list is held by reference, and a
 * null list gives an empty grid.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.HomeOption;

import java.util.List;

/**
 * 首页选项格子：每格一个图标和名称
 */
public class HomeOptionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports no cells.
     */
    private List<HomeOption> mData;

    public HomeOptionAdapter(Context context, List<HomeOption> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A newly inflated cell gets its holder here; a recycled one reuses the holder from
            // its tag below.
            convertView = View.inflate(mContext, R.layout.item_home_option, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeOption option = mData.get(position);
        // drawableId is a resource id passed straight to setImageResource, and name is set as the
        // cell's text.
        holder.iv_pic.setImageResource(option.drawableId);
        holder.tv_name.setText(option.name);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
    }
}
