/*
 * Lists questions waiting for an answer, each with avatar, shortened asker name, text or a voice
 * clip button, time and a priority mark, and plays one voice clip at a time. getView binds
 * QuestionBean items and records each position's play icon in a map. togglePlay uses the current
 * index and the player to decide whether a tap stops the clip or starts a new one. startPlay
 * prepares a MediaPlayer asynchronously, and its listeners start it and later free it. The public
 * stop and release methods let callers end playback from outside.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteAnswerListAdapter<T> extends MyBaseAdapter {
    /**
     * Position of the row whose clip was last toggled; reset to -1 when a clip plays to the end.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Written on every bind and never cleared, so a recycled icon view can sit under several
     * positions.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<Integer, View>();
    /**
     * Null when no clip is loaded; each clip gets a new player, released on completion, on a
     * repeat tap or on a switch to another row.
     */
    private MediaPlayer mPlayer;

    public InviteAnswerListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.invite_answer_list_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivPriority = (ImageView) convertView.findViewById(R.id.iv_priority);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind so a recycled row doesn't keep a different line limit.
        holder.tvContent.setMaxLines(2);
        mPlayIconMap.put(position, holder.playIcon);

        Object o = getItem(position);
        if (o instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) o;
            bindImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);

            String username = bean.getUsername();

            // Names over six characters are cut to five plus an ellipsis, so "abcdefg" shows as
            // "abcde..."; a six-character name stays whole.
            if (username.length() > 6) {
                username = username.substring(0, 5) + "...";
            }
            holder.tvTitle.setText(String.format("%s的提问等你来答", username));
            holder.tvContent.setText(bean.getContent());
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));

            AttachmentData attachment = bean.getAttachment();
            final List<Attachment> audios = attachment != null ? attachment.getAudio() : null;

            // Without audio the text is shown. With audio, the play button appears only when there
            // is no text, so a question with both shows just its text.
            if (audios == null || audios.size() < 1) {
                holder.playLayout.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(bean.getContent())) {
                    holder.tvContent.setVisibility(View.GONE);
                    holder.playLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.playLayout.setVisibility(View.GONE);
                }
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first audio attachment is ever played.
                        togglePlay(audios.get(0), position);
                    }
                });
                // A missing duration shows as "0s".
                String seconds = audios.get(0).getSeconds();
                if (TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }
                holder.tvVoiceDuration.setText(seconds + "s");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });

            // Any positive priority shows the mark; zero or negative hides it.
            holder.ivPriority.setVisibility(bean.getPriority() > 0 ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * round adds a rounded center-crop transform; an empty icon loads the default drawable instead
     * of a URL.
     */
    private void bindImageData(String icon, ImageView view, int defaultIcon, boolean round) {
        if (view != null) {
            if (TextUtils.isEmpty(icon)) {
                if (round) {
                    Glide.with(mContext).load(defaultIcon).transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)}).into(view);
                } else {
                    Glide.with(mContext).load(defaultIcon).into(view);
                }
            } else {
                if (round) {
                    Glide.with(mContext).load(icon).placeholder(defaultIcon).placeholder(defaultIcon).transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)}).into(view);
                } else {
                    Glide.with(mContext).load(icon).placeholder(defaultIcon).placeholder(defaultIcon).into(view);
                }
            }
        }
    }

    /**
     * Returns null for a position that was never bound.
     */
    private View getPlayIcon(int position) {
        View v = null;
        if (mPlayIconMap.containsKey(position)) {
            v = mPlayIconMap.get(position);
        }
        return v;
    }

    /**
     * Walks every stored icon, not just the playing row's, since that row's icon view may have
     * been reused under another position.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                View view = entry.getValue();
                stopPlayAnim(view);
            }
        }
    }

    /**
     * Same row with a live player: stop and free it, so a second tap ends playback. Same row with
     * no player: start again. Any other row, including after completion set the index to -1: free
     * the old player and start this clip. Example: tap row 2 plays, tap row 2 stops, tap row 2
     * plays again, tap row 4 switches.
     */
    private void togglePlay(final Attachment voice, int needPlayIndex) {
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
        // Recorded even when the tap stopped playback, which sends the next tap on the same row to
        // the restart branch.
        mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * Stops only a playing player and keeps it until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field marks that no player exists, which togglePlay and startPlay test.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * togglePlay always releases any earlier player before calling this, so setDataSource runs on
     * a new player. A missing voice or empty URL only shows a toast.
     */
    public void startPlay(final Attachment voice) {
        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            // 绑定MediaPlayer播放器准备好要播放的声音的监听
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only after asynchronous preparation, and the voice is then
                    // flagged as playing and the list redrawn.
                    mPlayer.start();
                    voice.setPlaying(true);
                    notifyDataSetChanged();
                }
            });
            // 绑定MediaPlayer播放器播放完毕的监听
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // The finished player is released and dropped, and the next play creates a
                    // new one.
                    mp.release();
                    mPlayer = null;
                    notifyDataSetChanged();
                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });
            // 设置播放器异常的监听器
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener, which
                    // releases the player and resets the index and icons.
                    return false;
                }
            });

            try {
                mPlayer.setDataSource(voice.getUrl());
                // prepareAsync returns at once. After an IOException the player is left without a
                // source, and the next tap on this row releases it.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvTime;
        ImageView ivPriority;
    }
}
