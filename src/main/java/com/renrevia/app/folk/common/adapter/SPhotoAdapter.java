/*
 * Binds ImageModel entries to picker grid cells. Glide loads the picture from its file path,
 * centre-cropped, and the check mark follows the model's is_selected flag. The inflater, context
 * and list come from MyBaseAdapter, which receives the context and list in swapped order from this
 * constructor. Selection changes show after the caller calls notifyDataSetChanged.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ImageModel;

import java.io.File;
import java.util.List;

/**
 * Cells of the photo picker grid: the gallery picture with a check mark when it is selected.
 */
public class SPhotoAdapter extends MyBaseAdapter<ImageModel> {

    public SPhotoAdapter(List<ImageModel> dataSet, Context context) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the grid with false, so the cell is not attached here.
            convertView = mInflater.inflate(R.layout.select_photo_item, parent, false);
            holder = new ViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageModel model = mDataSet.get(position);
        // Wrapping the path in a File makes Glide read it as a local file. centerCrop fills the
        // cell, and the default drawable shows while the picture loads.
        Glide.with(mContext).load(new File(model.getImagePath()))
                .centerCrop()
                .placeholder(R.drawable.ic_list_item_default)
                .into(holder.ivPhoto);
        // Set in both cases so a recycled cell does not keep an old check mark.
        holder.ivChecked.setVisibility(model.is_selected() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivPhoto;
        ImageView ivChecked;
    }
}
