/*
 * Shows a grid of video paths, each with a Glide thumbnail and a mm:ss duration. A selector mark
 * follows the base adapter's edit mode and its position-keyed selection map. Every String item is
 * treated as a video, and its duration is read by preparing a MediaPlayer on the path during each
 * bind.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class FileTrimVideoAdapter<T> extends BaseFileTrimAdapter<T> {
    public FileTrimVideoAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gridview_filetrimvideo, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivSelector = convertView.findViewById(R.id.iv_selector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Non-String items are skipped, which leaves a recycled cell's previous thumbnail and time
        // in place.
        if (object != null && object instanceof String) {
            String itemUrl = (String) object;
            Glide.with(mContext)
                    .load(itemUrl)
                    .error(R.drawable.ic_list_item_default)
                    .placeholder(R.drawable.ic_list_item_default)
                    .into(holder.iv);
            File filetest = new File(itemUrl);
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            double size = ((double) filetest.length()) / 1024 / 1024;
            // The media is read synchronously, so each bind takes as long as prepare needs for
            // that file.
            holder.tv_time.setText(getVideoDurationStr(itemUrl));
        }

        holder.ivSelector.setVisibility(isEdit() ? View.VISIBLE : View.GONE);
        // The mark is selected when the position is a key in the map, so selection follows the row
        // index.
        holder.ivSelector.setSelected(getSelectedMap().containsKey(position));
        return convertView;
    }

    /**
     * Returns the duration in milliseconds, or 0 when setDataSource or prepare throws IOException.
     * Other exceptions propagate, and the player is released in every case.
     */
    private int getVideoDuration(String url) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();// in milliseconds
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            mediaPlayer.release();
        }
    }

    private String getVideoDurationStr(String url) {
        int seconds = 0;

        String rs = null;
        seconds = getVideoDuration(url);
        // 61500 ms is 61 whole seconds, so minute is 1 and second is 1, giving "01:01"; a zero or
        // negative duration shows "00:00".
        if (seconds > 0) {
            int minute = seconds / 1000 / 60;
            int second = seconds / 1000 % 60;
            rs = String.format("%02d:%02d", minute, second);
        } else {
            rs = String.format("%02d:%02d", 0, 0);
        }
        return rs;
    }

    private class ViewHolder {
        ImageView iv;
        TextView tv_time;
        public View ivSelector;
    }
}
