/*
 * Shows the files of one category with name, readable size and a tick box bound to
 * FileInfo.Selected. For picture and video categories, Glide loads a thumbnail from the file path,
 * with the category icon shown while it loads. Other categories just show the icon. Tapping a row
 * flips Selected on the item itself, so the caller's list holds the selection, and then redraws
 * the list.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileInfo;

import java.io.File;
import java.util.List;

/**
 * Files of one category found on the device: thumbnail (pictures and videos) or category icon,
 * name and size. Tapping a row ticks or unticks it (FileInfo.Selected).
 */
public class FileListAdapter extends MyBaseAdapter<FileInfo> {
    /**
     * Fixed for the adapter's life; it picks both the icon and whether thumbnails are loaded.
     */
    private final FileInfo.FileCategory mCategory;

    public FileListAdapter(List<FileInfo> data, Context context, FileInfo.FileCategory category) {
        super(context, data);
        this.mCategory = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_file_list, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileInfo file = mDataSet.get(position);
        holder.name.setText(file.fileName);
        // Formatter.formatFileSize turns the byte count into text for the context's locale. For
        // example, 1536 bytes shows as about 1.5 kB.
        holder.size.setText(Formatter.formatFileSize(mContext, file.fileSize));
        // The tick box is set from the item on every bind, so a recycled row shows its own file's
        // state.
        holder.check.setChecked(file.Selected);
        if (mCategory == FileInfo.FileCategory.Picture || mCategory == FileInfo.FileCategory.Video) {
            Glide.with(mContext).load(new File(file.filePath)).placeholder(iconOf(mCategory)).into(holder.icon);
        } else {
            holder.icon.setImageResource(iconOf(mCategory));
        }
        // The flip changes the FileInfo in the data set, and notifyDataSetChanged rebinds the rows
        // so the tick boxes match.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                file.Selected = !file.Selected;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * A null category gets the document icon. Categories not listed in the switch also fall to the
     * document icon.
     */
    private static int iconOf(FileInfo.FileCategory category) {
        if (category == null) {
            return R.drawable.ic_file_document;
        }
        switch (category) {
            case Video:
                return R.drawable.ic_file_video;
            case Picture:
                return R.drawable.ic_file_picture;
            case Music:
                return R.drawable.ic_file_audio;
            case Apk:
                return R.drawable.ic_file_apk;
            case Zip:
                return R.drawable.ic_file_zip;
            default:
                return R.drawable.ic_file_document;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox check;
    }
}
