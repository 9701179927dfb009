/*
 * Shows picked media paths in a grid and loads each one as a thumbnail through Glide, adding a
 * mm:ss duration badge when the path ends in .mp4. A selector mark appears only while the base
 * adapter is in edit mode. The mark shows as selected when the row's position is a key in the base
 * adapter's selection map. Durations are read by preparing a MediaPlayer on the path each time a
 * video cell binds.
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

import java.io.IOException;
import java.util.List;

public class FileTrimPicAdapter<T> extends BaseFileTrimAdapter<T> {


    public FileTrimPicAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gridview_filetrimpic, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
            holder.durationLayout = convertView.findViewById(R.id.ll_duration);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Only String items are drawn, so a recycled cell bound to any other item keeps its old
        // image and badge.
        if (object != null && object instanceof String) {
            String item = (String) object;
            Glide.with(mContext)
                    .load(item)
                    .error(R.drawable.ic_list_item_default)
                    .placeholder(R.drawable.ic_list_item_default)
                    .into(holder.iv);
            // Case is ignored, so "clip.MP4" counts as a video; any other extension hides the
            // badge.
            if (item.toLowerCase().endsWith(".mp4")) {
                holder.durationLayout.setVisibility(View.VISIBLE);
                holder.durationView.setText(getVideoDurationStr(item));
            } else {
                holder.durationLayout.setVisibility(View.GONE);
            }
        }

        if (isEdit()) {
            holder.ivSelector.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelector.setVisibility(View.GONE);
        }

        // Selection is keyed by position, so it follows the row index rather than the path.
        holder.ivSelector.setSelected(getSelectedMap().containsKey(position));
        return convertView;
    }

    /**
     * Returns milliseconds, or 0 when the source cannot be opened. The player is released
     * before returning.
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
        // Receives the duration in milliseconds from getVideoDuration.
        seconds = getVideoDuration(url);
        // 125000 ms is 125 whole seconds, so minute is 2 and second is 5, giving "02:05". 6000000
        // ms gives "100:00" because %02d only pads, and a zero or negative duration shows "00:00".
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
        ImageView ivSelector;
        View durationLayout;
        TextView durationView;
    }
}
