/*
 * Binds task locations to rows showing a 1-based number, a description and "longitude, latitude".
 * A bean's isiSelector flag drives the highlight, through the row's selected state and the
 * description colour. The caller changes those flags and calls notifyDataSetChanged to move the
 * highlight.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;

import java.util.List;

/**
 * The locations of a task under its map: number, description and coordinates of each place; the
 * place picked on the map (or in the list) is highlighted.
 */
public class LocationInfoAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports no rows.
     */
    private List<TaskLocationsBean.LocationsBean> data;
    private Context context;

    public LocationInfoAdapter(List<TaskLocationsBean.LocationsBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_location_info, null);
            holder = new ViewHolder();
            holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskLocationsBean.LocationsBean bean = data.get(position);
        // The number is the position plus one, so row 0 shows "1".
        holder.tvIndex.setText(String.valueOf(position + 1));
        // An empty description falls back to "位置" followed by the row number, so the third row
        // reads "位置3".
        holder.tvDescription.setText(TextUtils.isEmpty(bean.getDescription()) ? "位置" + (position + 1) : bean.getDescription());
        // Longitude comes first, so 120.1 and 30.2 read "120.1, 30.2".
        holder.tvLocation.setText(bean.getLongitude() + ", " + bean.getLatitude());
        convertView.setSelected(bean.isiSelector());
        // Both colours are set explicitly so that a recycled row drops an old highlight.
        holder.tvDescription.setTextColor(context.getResources().getColor(bean.isiSelector() ? R.color.colorPrimary : R.color.c333333));
        return convertView;
    }

    private class ViewHolder {
        TextView tvIndex;
        TextView tvDescription;
        TextView tvLocation;
    }
}
