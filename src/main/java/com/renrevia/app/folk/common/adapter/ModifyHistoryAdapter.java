/*
 * Binds clue entities to rows showing the content and the creation time formatted by
 * DateUtils.getFormatTime. Rows appear in the list's order and are recycled through a ViewHolder
 * tag. A null list shows no rows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.ClueListBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
 * The rectification reports (整改) made for one task, newest as sent: content and time. Shows
 * the caller's list itself.
 */
public class ModifyHistoryAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list itself; a change to it shows after notifyDataSetChanged.
     */
    private final List<ClueListBean.ListEntity> mData;

    public ModifyHistoryAdapter(Context context, List<ClueListBean.ListEntity> data) {
        this.mContext = context;
        this.mData = data;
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
            convertView = View.inflate(mContext, R.layout.item_modify_history, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClueListBean.ListEntity clue = mData.get(position);
        holder.content.setText(clue.getContent());
        // The raw createdAt value goes to DateUtils.getFormatTime, and only its result is shown.
        holder.time.setText(DateUtils.getFormatTime(clue.getCreatedAt()));
        return convertView;
    }

    private static class ViewHolder {
        TextView content;
        TextView time;
    }
}
