/*
 * Binds a list of day records to ListView rows, each row showing a date above a vertical stack of
 * SignLocationItemView children built from that day's entries. The caller's list is kept by
 * reference and read on every getCount and getView, so changes to it show once the list view is
 * told to refresh. A null list yields no rows. A new row is inflated only when no recycled view is
 * offered; otherwise its ViewHolder is taken from the view's tag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.GpsDetailBean;
import com.renrevia.app.folk.common.utils.SignLocationItemView;

import java.util.List;

/**
 * Sign-in history: one row per day, with the date and under it one SignLocationItemView per
 * sign-in of that day (in/out, time, place).
 */
public class SignHistroyAdapter extends BaseAdapter {
    private List<GpsDetailBean.ListBean> data;
    private Context context;

    public SignHistroyAdapter(List<GpsDetailBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the list shows nothing instead of failing on data.size().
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
            // Inflated with no parent, so the layout params of the XML root are not resolved
            // against the list.
            convertView = View.inflate(context, R.layout.item_sign_histroy, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.llItems = (LinearLayout) convertView.findViewById(R.id.ll_items);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GpsDetailBean.ListBean bean = data.get(position);
        holder.tvDate.setText(bean.getDate());
        // The rows of the day are rebuilt on each bind, since a recycled row held another day.
        holder.llItems.removeAllViews();
        List<GpsDetailBean.ListBean.DayBean> day = bean.getDay();
        // A day whose entry list is null keeps only its date, because the container was emptied
        // just above.
        if (day != null) {
            for (GpsDetailBean.ListBean.DayBean item : day) {
                holder.llItems.addView(new SignLocationItemView(context, item));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvDate;
        LinearLayout llItems;
    }
}
