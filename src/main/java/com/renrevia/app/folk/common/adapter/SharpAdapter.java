/*
 * Binds FileBean entries to grid cells. Glide loads each cell's thumbnail from the file path, a
 * duration label shows only when seconds is non-empty, and a selector shows in edit mode with its
 * selected state taken from the file. setEdit redraws by itself. A change to a bean's selected
 * flag shows only after the caller calls notifyDataSetChanged.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;

import java.io.File;
import java.util.List;

/**
 * Grid of local screenshots or screen recordings ("Sharp" files): thumbnail, the length of a
 * recording, and in edit mode a tick for the files that are selected (FileBean.isSelected).
 * Shows the caller's list itself.
 */
public class SharpAdapter extends BaseAdapter {
    private final List<FileBean> mData;
    private final Context mContext;
    /**
     * false hides the selectors, which is the default.
     */
    private boolean mEdit;

    public SharpAdapter(List<FileBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    /** In edit mode the selection ticks are shown. */
    public void setEdit(boolean edit) {
        // Redrawn here so the selectors appear or hide at once.
        mEdit = edit;
        notifyDataSetChanged();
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
            convertView = View.inflate(mContext, R.layout.item_gridview_filetrimvideo, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.selector = convertView.findViewById(R.id.iv_selector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileBean file = mData.get(position);
        // The path is loaded as a local File, and the default drawable shows while the thumbnail
        // loads and if the load fails.
        Glide.with(mContext).load(new File(file.getFilePath()))
                .error(R.drawable.ic_list_item_default)
                .placeholder(R.drawable.ic_list_item_default)
                .into(holder.image);
        // An empty or null seconds value hides the label, so only files with a length show one.
        holder.time.setVisibility(TextUtils.isEmpty(file.getSeconds()) ? View.GONE : View.VISIBLE);
        holder.time.setText(file.getSeconds());
        holder.selector.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        // Set even while hidden, so turning edit mode on shows the current selection straight
        // away.
        holder.selector.setSelected(file.isSelected());
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView time;
        View selector;
    }
}
