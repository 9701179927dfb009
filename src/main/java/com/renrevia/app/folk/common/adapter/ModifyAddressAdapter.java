/*
 * Binds region levels to rows in one of two modes chosen by the public isSub flag. In the main
 * list a row shows the level label, the name, and an arrow when the level is modifiable. In
 * candidate mode a row shows only the name. The flag is read on each bind, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.RegionDetailBean;

import java.util.List;

/**
 * 修改地址：主列表每行一级区域（级别名 + 区域名，可修改的级别带箭头）；
 * isSub 为 true 时是某一级的候选列表，每行只显示区域名。
 */
public class ModifyAddressAdapter extends BaseAdapter {

    /**
     * false selects the main-list mode, which is the default.
     */
    public boolean isSub = false;

    private Context mContext;
    /**
     * May be null; getCount then reports no rows.
     */
    private List<RegionDetailBean.ListBean> mData;

    public ModifyAddressAdapter(Context context, List<RegionDetailBean.ListBean> data) {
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
            convertView = View.inflate(mContext, R.layout.item_address, null);
            holder = new ViewHolder();
            holder.keyView = (TextView) convertView.findViewById(R.id.tv_key);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegionDetailBean.ListBean bean = mData.get(position);
        // The blank placeholder level (no name yet) reads as "please choose".
        String name = TextUtils.isEmpty(bean.getName()) ? mContext.getString(R.string.please_choose) : bean.getName();
        holder.valueView.setText(name);
        // Both the label and the arrow are hidden here; the other branch makes the label visible
        // again for recycled rows.
        if (isSub) {
            holder.keyView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.keyView.setVisibility(View.VISIBLE);
            // A null level shows an empty label rather than the previous row's text.
            holder.keyView.setText(bean.getLevel() == null ? "" : bean.getLevel());
            // Only a modifiable value of 1 shows the arrow. INVISIBLE keeps the arrow's space, so
            // the row layout does not shift between rows with and without an arrow.
            holder.arrowView.setVisibility(bean.getModifiable() == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView keyView;
        TextView valueView;
        ImageView arrowView;
    }
}
