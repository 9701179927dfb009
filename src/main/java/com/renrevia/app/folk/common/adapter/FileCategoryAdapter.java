/*
 * Shows the file categories to pick from. Each row shows the name from the caller's list and an
 * icon taken from ICONS by position, so the list's order must match the icon order.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import java.util.List;

/**
 * The file categories to pick from (video, picture, audio, document, installation package,
 * archive, in this order), each with its icon and name.
 */
public class FileCategoryAdapter extends MyBaseAdapter<String> {
    /**
     * Order is video, picture, audio, document, apk, zip; row i gets ICONS[i].
     */
    private static final int[] ICONS = {R.drawable.ic_file_video, R.drawable.ic_file_picture, R.drawable.ic_file_audio,
            R.drawable.ic_file_document, R.drawable.ic_file_apk, R.drawable.ic_file_zip};

    public FileCategoryAdapter(List<String> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_file_category, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mDataSet.get(position));
        // The modulo keeps the index in range when the list is longer than ICONS. For example,
        // with 6 icons, position 7 gives 7 % 6 = 1, the picture icon.
        holder.icon.setImageResource(ICONS[position % ICONS.length]);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
