/*
 * Binds reply rows of three kinds (question, event and moment replies) into one shared layout with
 * author, formatted time, avatar, optional text and an optional voice clip. getView checks each
 * item's type and calls the matching bindData overload, and all three go through bindSummary,
 * bindImage and bindAudio. Question replies also get a delete button when the reply belongs to the
 * logged-in user, and tapping it sends the reply id to the OnMomentActionListener. Tapping a voice
 * clip runs the same single-player toggle as the question list: one MediaPlayer, the index of the
 * playing row and a position-to-icon map kept in step.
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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleReplyAdapter<T> extends MyBaseAdapter<T> {
    /**
     * Null whenever nothing is loaded; togglePlay relies on that null to decide whether a tap on
     * the same row stops or restarts playback.
     */
    private MediaPlayer mPlayer;
    //  正在播放语音的位置
    private int mCurrentPlayIndex = -1;

    //  保存播放icon的view
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    /**
     * Receives delete taps; while it is null the delete button does nothing when tapped.
     */
    private OnMomentActionListener mOnMomentActionListener;

    public SimpleReplyAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    public void setOnMomentActionListener(OnMomentActionListener listener) {
        mOnMomentActionListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once, then the holder is stored in the
        // tag for reuse by recycled rows.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_reply_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            // The lookup result is still checked for null in bindDelData before it is used.
            holder.delView = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvContent.setMaxLines(2);
        // Rows are recycled, so one icon view can be stored under several positions;
        // stopAllPlayAnim stops every entry.
        mPlayIconMap.put(position, holder.playIcon);

        Object item = getItem(position);
        // The concrete bean type chooses the overload; the three types carry the same kind of data
        // under different getter names.
        if (item instanceof QuestionReplyBean) {
            QuestionReplyBean bean = (QuestionReplyBean) item;
            bindData(bean, holder, position);
        } else if (item instanceof EventReplyBean) {
            EventReplyBean bean = (EventReplyBean) item;
            bindData(bean, holder, position);
        } else if (item instanceof MomentReplyBean) {
            MomentReplyBean bean = (MomentReplyBean) item;
            bindData(bean, holder, position);
        }
        return convertView;
    }

    /**
     * Moment replies take their name and avatar from getPostusername and getPosticon; only the
     * audio list of the attachment is used, and a missing attachment means no clip.
     */
    private void bindData(MomentReplyBean bean, ViewHolder holder, final int position) {
        bindSummary(bean.getPostusername(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);
        bindImage(holder.ivAvatar, bean.getPosticon(), R.drawable.ic_avatar, true);

        List<Attachment> voices = null;
        AttachmentData attachment = bean.getAttachment();
        if (attachment != null) {
            voices = attachment.getAudio();
        }
        bindAudio(voices, holder, position);
        // Text is hidden when empty so a voice-only reply leaves no blank line.
        boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
    }

    /**
     * Same steps as the moment overload, reading the event bean's getters.
     */
    private void bindData(EventReplyBean bean, ViewHolder holder, final int position) {
        bindSummary(bean.getPostUserName(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);
        bindImage(holder.ivAvatar, bean.getPostUserIcon(), R.drawable.ic_avatar, true);

        List<Attachment> voices = null;
        AttachmentData attachment = bean.getAttachment();
        if (attachment != null) {
            voices = attachment.getAudio();
        }
        bindAudio(voices, holder, position);
        boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
    }

    /**
     * Question replies run the same steps and then decide whether the delete button shows.
     */
    private void bindData(QuestionReplyBean bean, ViewHolder holder, final int position) {
        bindSummary(bean.getPostUserName(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);
        bindImage(holder.ivAvatar, bean.getPostUserIcon(), R.drawable.ic_avatar, true);

        List<Attachment> voices = null;
        AttachmentData attachment = bean.getAttachment();
        if (attachment != null) {
            voices = attachment.getAudio();
        }
        bindAudio(voices, holder, position);
        boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
        int creatorId = bean.getPostUserId();
        int loginId = bean.getLoginUserId();
        // Delete shows only for a known, matching poster, and an id of 0 never counts: creatorId 0
        // with loginId 0 hides it, while 42 with 42 shows it.
        boolean hasUserId = creatorId != 0 && creatorId == loginId;
        bindDelData(holder, hasUserId, bean.getId());
    }

    /**
     * Visibility is set on every call, so a recycled row for someone else's reply loses the
     * button. The listener is attached only when the button is visible and captures this reply's
     * id.
     */
    private void bindDelData(ViewHolder holder, boolean showDelView, final long id) {

        if (holder.delView != null) {
            holder.delView.setVisibility(showDelView ? View.VISIBLE : View.GONE);

            if (showDelView) {
                holder.delView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMomentActionListener != null) {
                            mOnMomentActionListener.onDelete(id);
                        }
                    }
                });

            }
        }
    }

    /**
     * Shared by all three overloads; the name is forced visible on each bind.
     */
    private void bindSummary(String name, String content, String formatTime, ViewHolder holder) {
        holder.tvContent.setText(content);
        holder.tvTime.setText(formatTime);
        holder.tvName.setText(name);
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * An empty URL loads errorId directly; otherwise errorId serves as both placeholder and
     * failure image, and circle adds the round transform. Each of the three bindData calls passes
     * true.
     */
    private void bindImage(ImageView imageView, String icon, int errorId, boolean circle) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(errorId).into(imageView);
        } else if (circle) {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(errorId)
                    .error(errorId)
                    .transform(new GlideRoundTransform(mContext))
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(errorId)
                    .error(errorId)
                    .into(imageView);
        }
    }

    /**
     * Only the first attachment is used, both for playback and for the duration label; a null or
     * empty list hides the play area.
     */
    private void bindAudio(List<Attachment> passAudios, ViewHolder holder, final int position) {
        List<Attachment> audios = passAudios;
        if (audios == null || audios.size() < 1) {
            holder.playLayout.setVisibility(View.GONE);
        } else {
            holder.playLayout.setVisibility(View.VISIBLE);

            final List<Attachment> finalVoices = audios;
            // The click captures this bind's list and position, so togglePlay receives this row's
            // own clip and index.
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  播放声音,根据position==当前index停止还是开始
                    togglePlay(finalVoices.get(0), position);
                }
            });
            String seconds = audios.get(0).getSeconds();
            // A missing duration shows as 0s; otherwise the text is used as given, so "12" gives
            // "12s".
            if (TextUtils.isEmpty(seconds)) {
                seconds = "0";
            }
            holder.tvVoiceDuration.setText(seconds + "s");
        }
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        ImageView delView;
    }

    /**
     * Returns null for a position not yet bound; the result goes straight to startPlayAnim.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }

    /**
     * Stops the animation on every recorded icon view, not only the one for the playing row.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                stopPlayAnim(entry.getValue());
            }
        }
    }

    /**
     * A tap on the row that owns the current index stops and releases a live player, or restarts
     * if the player was already released. A tap on another row releases the old player first and
     * starts the new clip. For example, with row 1 playing, a tap on row 3 stops row 1, clears
     * every animation, starts row 3 and sets the index to 3.
     */
    private void togglePlay(Attachment voice, int needPlayIndex) {
        if (mCurrentPlayIndex == needPlayIndex) {
            //	要停止的正好打开    ---正在播放,停止当前点击的播放
            if (mPlayer != null) {
                // During prepareAsync the player is not yet playing, so stop is skipped and the
                // player is only released.
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                //	再次播放
                stopAllPlayAnim();
                startPlay(voice);
                //	启动动画
                startPlayAnim(getPlayIcon(needPlayIndex));
            }
        } else {
            //  停止其它播放,打开当前点击的语音播放---正在播放其它声音,停止当前播放的,并且播放新的动画和声音
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }

            stopAllPlayAnim();
            //  重新启动播放
            startPlay(voice);
            //	启动动画
            startPlayAnim(getPlayIcon(needPlayIndex));
        }
        // Set after either branch, so a second tap on the same row stops it unless completion has
        // reset the index to -1.
        mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * Stops only a playing player; the instance stays allocated until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field after release makes the next startPlay build a new player and tells
     * togglePlay that nothing is loaded.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * An attachment without a URL only shows a toast. Otherwise playback starts asynchronously,
     * and the prepared callback starts the sound, marks the clip as playing and rebinds the rows.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            //	没有播放地址
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }

        // Through togglePlay the field is already null here, because both of its paths release the
        // player before calling startPlay.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //	播放完毕
                voice.setPlaying(false);
                // On completion the player is released and the field is set to null. Resetting the
                // index to -1 makes the next tap on any row start fresh.
                releasePlay();
                // Rebinding the rows lets them show the cleared playing flag.
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false marks the error as unhandled, so MediaPlayer then calls the completion
        // listener, which releases the player and resets the index.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // The data source must be set before prepareAsync; an IOException is only printed, leaving
        // no sound and no toast.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
