/*
 * Shows the sign-in page's ways of earning points as a plain text list, one string per row,
 * reusing recycled rows through a ViewHolder kept in the row's tag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.renrevia.app.folk.common.R;

/**
 * 签到页"挣积分"列表：每行一种挣积分的方式（一行文字）
 */
public class AddPointAdapter extends BaseAdapter {
    private List<String> data;
    private Context context;

    /**
     * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
     */
    public AddPointAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are not called for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position; it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled one. A recycled row gets its holder
        // back from the tag, which saves a findViewById on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_add_point, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(data.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
