/*
 * Shows the magazines of one bookshelf year as a grid of covers with names. Rows come from the
 * data set held by MyBaseAdapter and are recycled through a ViewHolder in the tag. Covers are
 * loaded by Glide into each row's image view.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.BookShelfBean;

import java.util.List;

/**
 * Grid of magazine covers of one bookshelf year: cover image and name.
 */
public class BookShelfAdapter<T extends BookShelfBean.YearArrayBean.MagazinesBean> extends MyBaseAdapter<T> {

    public BookShelfAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * Every bind sets both the name and the cover, so a recycled cell never keeps the previous
     * magazine's content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_bookshelf, null);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T magazine = mDataSet.get(position);
        holder.name.setText(magazine.getName());
        // The placeholder shows while the cover URL loads. Glide ties the request to the
        // ImageView, so a recycled cell's earlier load is replaced by this one.
        Glide.with(mContext).load(magazine.getImg()).placeholder(R.drawable.ic_list_item_default).into(holder.cover);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
    }
}
