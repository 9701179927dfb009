/*
 * Renders selectable tab options as one title per cell, styled by category: NEWS cells get a fixed
 * button background and MOMENT cells a selector background. Text and selected state come from the
 * item, which may be a TagArrayBean or a MomentListParam. Cells are reused through a ViewHolder
 * stored as the view tag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.net.param.moment.MomentListParam;

import java.util.List;

public class NewsTabOptionsAdapter<T> extends MyBaseAdapter<T> {
    public enum Category {
        NEWS,
        MOMENT,
    }

    private Category mCategory = Category.NEWS;

    public NewsTabOptionsAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.news_tab_options_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The background is set on every bind, so a recycled cell always matches the current
        // category.
        if (mCategory == Category.NEWS) {
            viewHolder.tvTitle.setBackgroundResource(R.drawable.submit_btn_bg_2);
        } else {
            viewHolder.tvTitle.setBackgroundResource(R.drawable.moment_category_item_selector);
        }



        updateItemSize(convertView);

        // A null item or any other type leaves the cell's text and selected state as set by its
        // previous use.
        Object object = getItem(position);
        if (object != null) {
            if (object instanceof TagArrayBean) {
                TagArrayBean bean = (TagArrayBean) object;
                viewHolder.tvTitle.setText(bean.getName());
                viewHolder.tvTitle.setSelected(bean.isSelected());
            } else if (object instanceof MomentListParam) {
                MomentListParam param = (MomentListParam) object;
                viewHolder.tvTitle.setText(param.getCategoryDesc());
                viewHolder.tvTitle.setSelected(param.isSelected());
            }
        }

        return convertView;
    }

    public Category getCategory() {
        return mCategory;
    }

    /**
     * No redraw is requested; rows pick up the new background on their next bind.
     */
    public void setCategory(Category category) {
        mCategory = category;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTips;
    }
}
