/*
 * Search history list adapter that shows one text per row, taking the key of a SearchHistoryItem
 * or a plain string as it is; storing the data and looking up items are left to MyBaseAdapter.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.search.SearchHistoryItem;

import java.util.List;

public class CapableSearchHistoryAdapter<T> extends MyBaseAdapter {

    public CapableSearchHistoryAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.capable_search_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CapableSearchHistoryAdapter<T>.ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        if (obj instanceof SearchHistoryItem) {
            SearchHistoryItem item = (SearchHistoryItem) obj;
            viewHolder.name.setText(item.getKey());
        } else if (obj instanceof String) {
            String item = (String) obj;
            viewHolder.name.setText(item);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }
}
