/*
 * Binds a mixed list of question, group info and survey items into one shared row layout, and
 * plays a question's first voice clip through one MediaPlayer shared by all rows. getView picks
 * the filling by item type. Questions get content, author, time, an image grid, a voice bar and a
 * reply status; group info and survey items only set text fields. A voice bar tap goes to
 * togglePlay, which uses mCurrentPlayIndex to decide whether to stop or start. startPlay then
 * prepares asynchronously, and its completion handler releases the player and resets the index.
 * Animations are set directly by togglePlay and completion; getView never reads a clip's playing
 * flag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventRecordingListAdapter<T> extends MyBaseAdapter {

    /**
     * Position whose voice bar was last tapped, or -1 when none. The completion handler resets it
     * to -1.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Single player for all rows; null whenever no clip is loaded.
     */
    private MediaPlayer mPlayer;

    /**
     * Position to the play icon last bound there. stopAllPlayAnim walks every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public EventRecordingListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.event_recording_list_item, null);
            holder = new ViewHolder();
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.playLayout = convertView.findViewById(R.id.play_layout);
            holder.playIcon = convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.imageGrid = convertView.findViewById(R.id.imageGrid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because all three item types share this row layout.
        holder.tvContent.setMaxLines(2);
        mPlayIconMap.put(position, holder.playIcon);
        final Object obj = getItem(position);
        // Only question rows get media, status and a row click listener.
        if (obj instanceof QuestionBean) {
            final QuestionBean bean = (QuestionBean) obj;
            holder.tvContent.setText(bean.getContent());
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            holder.tvName.setText(bean.getUsername());
            holder.tvName.setVisibility(View.VISIBLE);
            List<Attachment> images = null;
            List<Attachment> audios = null;
            // A null attachment leaves both lists null, hiding the grid and the voice bar.
            AttachmentData attachment = bean.getAttachment();
            if (attachment != null) {
                images = attachment.getImages();
                audios = attachment.getAudio();
            }
            if (images != null && !images.isEmpty()) {
                // The grid shows only when the first image has a URL; later images are not checked
                // here.
                String url = images.get(0).getUrl();
                if (TextUtils.isEmpty(url)) {
                    holder.imageGrid.setVisibility(View.GONE);
                } else {
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    setImageGrid(images, holder.imageGrid);
                }
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
            if (audios != null && audios.size() >= 1) {
                holder.playLayout.setVisibility(View.VISIBLE);
                final List<Attachment> finalAudios = audios;
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first audio attachment plays.
                        togglePlay(finalAudios.get(0), position);
                    }
                });
                String duration = audios.get(0).getSeconds();
                // A missing duration shows as "0s".
                if (TextUtils.isEmpty(duration)) {
                    duration = "0";
                }
                holder.tvVoiceDuration.setText(duration + "s");
            } else {
                holder.playLayout.setVisibility(View.GONE);
            }
            // Reply status 0 shows awaiting reply in red; any other value shows replied in the
            // primary color.
            if (bean.getReplyStatus() == 0) {
                holder.tvStatus.setText(R.string.awaiting_reply);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
            } else {
                holder.tvStatus.setText(R.string.replied);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });

        } else if (obj instanceof GroupInfoBean) {
            // Group info and survey rows set only their text fields here.
            updateGroupInfo(holder, (GroupInfoBean) obj);
        } else if (obj instanceof SurveyListBean.ListBean) {
            updateVote(holder, (SurveyListBean.ListBean) obj);
        }
        return convertView;
    }

    /**
     * Reuses a recycled grid's adapter and swaps its images. Unlike the event log rows, no edit
     * mode or cell size is set.
     */
    private void setImageGrid(List<Attachment> images, GridView imageGrid) {
        ImageAddAdapter imageAdapter = (ImageAddAdapter) imageGrid.getAdapter();
        if (imageAdapter == null) {
            imageAdapter = new ImageAddAdapter(mContext, images);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.refresh(images);
        }
    }

    /**
     * Shows the survey title as content, hides the author, and shows the cutoff time. Status 0
     * shows processing in red; any other value shows over.
     */
    private void updateVote(EventRecordingListAdapter<T>.ViewHolder holder, SurveyListBean.ListBean bean) {
        holder.tvContent.setText(bean.getTitle());
        holder.tvName.setVisibility(View.GONE);
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCutoffAt()));
        if (bean.getStatus() == 0) {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.processing_1));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.over));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.live_video_btn));
        }
    }

    /**
     * createdAt is shown as given, without DateUtils formatting.
     */
    private void updateGroupInfo(EventRecordingListAdapter<T>.ViewHolder holder, GroupInfoBean bean) {
        holder.tvContent.setText(bean.getTitle());
        holder.tvTime.setText(bean.getCreatedAt());
        holder.tvName.setText(bean.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for a position that has never been bound.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }

    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                stopPlayAnim(entry.getValue());
            }
        }
    }

    /**
     * Tapping the current row with a live player stops and releases it; with no player it starts
     * the clip again. Tapping another row releases any player first and then starts the new clip.
     * No flags are cleared and no refresh happens here; the flags change only in startPlay's
     * callbacks.
     */
    private void togglePlay(final Attachment voice, final int needPlayIndex) {
        if (mCurrentPlayIndex == needPlayIndex) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                startPlayAnim(getPlayIcon(needPlayIndex));
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(voice);
            startPlayAnim(getPlayIcon(needPlayIndex));
        }
        // Stored after every tap, stops included. A further tap on the same row then finds no
        // player and plays again.
        mCurrentPlayIndex = needPlayIndex;
    }

    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Safe to call repeatedly, because a null field is skipped.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * A null voice or empty URL shows a toast instead. Playback starts only once the asynchronous
     * prepare completes.
     */
    public void startPlay(final Attachment voice) {
        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mPlayer) {
                    // The callback parameter shadows the field, so the qualified name reaches the
                    // adapter's player.
                    EventRecordingListAdapter.this.mPlayer.start();
                    voice.setPlaying(true);
                    notifyDataSetChanged();
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // The player is released and the field cleared. The next tap on the same row
                    // takes the "no player" path and plays again.
                    mp.release();
                    mPlayer = null;
                    notifyDataSetChanged();
                    // With the index at -1, the next tap on any row takes togglePlay's other-row
                    // branch.
                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });

            // Returning false makes MediaPlayer call the completion listener after an error, which
            // releases the player and resets the index.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                    return false;
                }
            });

            // A setDataSource failure is only logged, leaving the player allocated without a
            // prepared callback.
            try {
                mPlayer.setDataSource(voice.getUrl());
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    private class ViewHolder {
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        public GridView imageGrid;
    }

}
