/*
 * Shows the feedback report types as grid cells, one title each, reusing recycled cells.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TypeInfoBean;

import java.util.List;

/**
 * The report types of the feedback type picker, one title per grid cell.
 */
public class FeedTypeAdapter extends MyBaseAdapter<TypeInfoBean.ListBean> {

    /**
     * Takes the list before the context, the reverse of MyBaseAdapter's constructor, so callers
     * must pass them in this order.
     */
    public FeedTypeAdapter(List<TypeInfoBean.ListBean> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_feed_type, null);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            // With only one view per cell, the TextView itself is kept in the tag instead of a
            // holder object.
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        title.setText(mDataSet.get(position).getTitle());
        return convertView;
    }
}
