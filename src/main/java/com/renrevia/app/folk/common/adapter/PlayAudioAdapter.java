/*
 * Lists audio attachments as rows with a play button and a duration label, and plays one
 * attachment at a time through a single shared MediaPlayer. getView records each row's play icon
 * by position and wires the row's click to togglePlay. togglePlay compares the clicked position
 * with mCurrentPlayIndex to decide between stopping the current clip and starting another.
 * startPlay creates the player on demand, prepares it asynchronously and starts it from the
 * prepared callback, and the completion callback releases it again.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayAudioAdapter<T> extends MyBaseAdapter {
    private MediaPlayer mPlayer;
    /**
     * Position of the row last toggled; -1 before any click and after a clip completes, so that
     * the next click takes the "different row" branch of togglePlay.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Play icon of the row last bound at each position; a recycled view bound at a new position is
     * stored again under that key, so one icon can sit under several keys.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    public PlayAudioAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.play_audio_item, null);
            holder = new ViewHolder();

            holder.playLayout = convertView.findViewById(R.id.play_layout);
            holder.playIcon = convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = convertView.findViewById(R.id.tv_voice_duration);
            // 设置视图持有者
            convertView.setTag(holder);

        } else {
            // 获取视图持有者
            holder = (ViewHolder) convertView.getTag();

        }
        // Recorded before the item type check, so getPlayIcon can find the icon for any position
        // that has been bound.
        mPlayIconMap.put(position,holder.playIcon);
        Object item = getItem(position);

        if(item instanceof Attachment) {
            // Each row binds the attachment at its own position in the data set.
            final List<Attachment> voices = (List<Attachment>) mDataSet;
            if(voices !=null && voices.size() >=1) {
                holder.playLayout.setVisibility(View.VISIBLE);

                holder.playLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        togglePlay(voices.get(position), position);
                    }
                });
                // A null or empty seconds value shows as "0s"; for example "12" shows as "12s".
                String seconds = voices.get(position).getSeconds();
                if(TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }

                holder.tvVoiceDuration.setText(seconds + "s");
            } else {
                holder.playLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
    /**
     * Returns null for a position never bound in getView.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if(mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }
    public void stopAllPlayAnim() {
        if(mPlayIconMap.size() >= 1) {
            Set<Map.Entry<Integer,View>> entrys = mPlayIconMap.entrySet();
            for(Map.Entry<Integer, View> entry : entrys) {
                stopPlayAnim(entry.getValue());
            }
        }
    }
    private class ViewHolder {
       ImageView playIcon;
       ViewGroup playLayout;
       TextView tvVoiceDuration;
   }
    /**
     * Same row with a live player: stops and releases it, so a second click acts as stop. Same row
     * with no player (the clip already finished): starts it again. Different row: releases any
     * current player first, so only one clip plays. For example, clicking row 2 three times
     * starts, stops, then starts again, and mCurrentPlayIndex stays 2 throughout.
     */
    private void togglePlay(final Attachment voice, int needPlayIndex) {
        if(mCurrentPlayIndex == needPlayIndex) { // 点击是否是同一个
            if(mPlayer != null) {
                if(mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                startPlayAnim(getPlayIcon(needPlayIndex));
            }
        } else { // 不是同一条音频
            if(mPlayer != null){
                stopPlay();
                releasePlay();
            }

            stopAllPlayAnim();

            startPlay(voice);
            startPlayAnim(getPlayIcon(needPlayIndex));

        }
        mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * Only stops playback and keeps the player allocated; releasePlay must follow to free it.
     */
    public void stopPlay() {
        if(mPlayer != null) {
            if(mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
    }

    /**
     * Nulling the field makes startPlay build a new player and makes togglePlay treat row clicks
     * as "no player".
     */
    public void releasePlay() {
        if(mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void startPlay(final Attachment voice) {
        // Without an attachment or URL it shows a toast and leaves mPlayer as it was.
        if(voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return ;
        }
        if(mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Playback starts here because prepareAsync returns before the source is ready; the
        // attachment is then marked playing and the list is redrawn.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }

        });
        // The finished player is released, and the row index is reset so the next
        // click counts as a new row.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }

        });

        // Returning false tells MediaPlayer the error was not handled, so it calls the completion
        // listener, which releases the player and resets the index.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // An IOException from setDataSource is printed, and playback does not start.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
