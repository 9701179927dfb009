/*
 * Binds history entries to rows that each hold a single TextView showing the entry's name. The
 * TextView itself is stored as the row's tag in place of a holder, so a recycled row needs no
 * lookup. A null list shows no rows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.HistoryBean;

import java.util.List;

/**
 * Search words of the magazine search history. The adapter shows the caller's own list, so a
 * change to that list followed by notifyDataSetChanged is shown.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Kept by reference and may be null; getCount then reports zero rows.
     */
    private final List<HistoryBean> mData;

    public SearchHistoryAdapter(Context context, List<HistoryBean> data) {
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
        TextView name;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.capable_search_item, null);
            name = (TextView) convertView.findViewById(R.id.name);
            // A row has only one view to bind, so the TextView itself serves as the tag.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(mData.get(position).getName());
        return convertView;
    }
}
