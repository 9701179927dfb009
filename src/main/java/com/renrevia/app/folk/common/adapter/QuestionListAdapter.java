/*
 * Binds list rows for three item kinds (questions, group info and survey items) into one shared
 * row layout, recycling each row through a holder kept as the view's tag. Question rows show the
 * avatar, text, reply count, the first image and a voice clip. Tapping the clip goes through
 * togglePlay, which drives a single MediaPlayer shared by all rows. Play-icon views are remembered
 * by position, so when the player callbacks call notifyDataSetChanged, rebinding restarts the
 * animation on the playing row only. When the context is a BaseActivity, a speaker callback is
 * registered that replays the current clip from the start; releaseListener removes it and
 * releasePlay frees the player.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListAdapter<T> extends MyBaseAdapter {

    private int mShowMaxOptions;
    /**
     * Character limit passed to CommonUtil.getText for non-anonymous usernames; anonymous question
     * rows show the name uncut.
     */
    private static final int MAX_NAME_LEN = 3;


    public QuestionListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }


    /**
     * Question rows get the full binding below. Group info and survey items reuse the same layout
     * and set only a few of its views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_list_item, null);
            holder = new ViewHolder();
            holder.tvContent =  convertView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.llInfo = convertView.findViewById(R.id.ll_info);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.rlNotice = convertView.findViewById(R.id.rl_notice);
            holder.ivPriority = (ImageView)convertView.findViewById(R.id.iv_priority);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.tvContent.setMaxLines(2);
        // The entry for this position is overwritten on every bind, but entries for positions
        // whose row was recycled are kept, so one icon view can sit under several keys.
        mPlayIconMap.put(position, holder.playIcon);
        // Because onPrepared and onCompletion call notifyDataSetChanged, every row is rebound at
        // those moments. This check is what starts the animation on the playing row and stops it
        // on all others.
        if (mPlayer != null && mPlayer.isPlaying() && position == mCurrentPlayIndex)
            startPlayAnim(getPlayIcon(position));
        else
            stopPlayAnim(getPlayIcon(position));

        CommonUtil.bindCopyEvent(holder.tvContent);
        // These views are set only on some branches, so they are cleared first; otherwise a
        // recycled row would keep the previous item's image, voice bar, reply text, notice or
        // status.
        holder.ivImage.setVisibility(View.GONE);
        holder.playLayout.setVisibility(View.GONE);
        holder.tvReply.setText("");
        holder.rlNotice.setVisibility(View.GONE);
        holder.tvStatus.setText("");

        final Object object = getItem(position);
        if (object instanceof QuestionBean) {
            final QuestionBean questionBean = (QuestionBean) object;
            bindImageData(questionBean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);

            holder.tvContent.setText(questionBean.getContent());
            boolean is_need_hidden_content = TextUtils.isEmpty(questionBean.getContent());
            holder.tvContent.setVisibility(is_need_hidden_content ? View.GONE : View.VISIBLE);
            holder.tvTime.setText(DateUtils.getFormatTime(questionBean.getCreatedAt()));
            holder.tvName.setVisibility(View.VISIBLE);
            // The notice area is shown only for a positive answer count.
            holder.rlNotice.setVisibility(questionBean.getAnswerCount() > 0 ? View.VISIBLE : View.GONE);
            List<QuestionReplyBean> reply = questionBean.getReply();
            // The reply count prefers the size of the embedded reply list and falls back to
            // getReplyCount when that list is null or empty. Example: 2 embedded replies gives
            // "2回答"; a null list with replyCount 5 gives "5回答"; with both at 0 the text stays
            // empty.
            int count = (reply != null) ? reply.size() : 0;
            if (count < 1) {
                count = questionBean.getReplyCount();
            }

            if (count < 1) {
                holder.tvReply.setText("");
            } else {
                holder.tvReply.setText(String.format("%d回答", count));
            }

            AttachmentData attachmentData = questionBean.getAttachment();
            List<Attachment> images = null;
            List<Attachment> audios = null;
            boolean isNotHasAudio = true;
            if (attachmentData != null) {
                images = attachmentData.getImages();
                audios = attachmentData.getAudio();
            }
            // True when the attachment, or its audio list, is null or empty.
            isNotHasAudio = (null == audios || audios.size() < 1);

            //Image
            if (null != images && !images.isEmpty()) {
                // Only the first image is shown, and only when the content is empty or there is no
                // audio. Example: a question with text, an image and a voice clip shows just the
                // voice bar, while the same question without text also shows the image.
                if (TextUtils.isEmpty(questionBean.getContent()) || isNotHasAudio) {
                    String url = images.get(0).getUrl();
                    if (TextUtils.isEmpty(url)) {
                        holder.ivImage.setVisibility(View.GONE);
                    } else {
                        holder.ivImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(url)
                                .placeholder(R.drawable.ic_list_item_default)
                                .error(R.drawable.ic_list_item_default)
                                .into(holder.ivImage);
                    }
                } else
                    holder.ivImage.setVisibility(View.GONE);
            } else
                holder.ivImage.setVisibility(View.GONE);

            //Audio
            if (null != audios && audios.size() >= 1 ) {
                holder.playLayout.setVisibility(View.VISIBLE);
                // Copied into a final local so the click listener can capture it.
                final List<Attachment> finalAudios = audios;
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first audio attachment is played, keyed by this row's position.
                        togglePlay(finalAudios.get(0), position);
                    }
                });
                String seconds = audios.get(0).getSeconds();
                // A missing duration is shown as "0s"; otherwise the raw string gets an "s"
                // suffix.
                if (TextUtils.isEmpty(seconds))
                    seconds = "0";
                holder.tvVoiceDuration.setText(seconds + "s");

                // This registers a speaker callback on the activity each time an audio row is
                // bound. When the callback reports the speaker off while a clip is playing, it
                // stops and releases the player, then starts mCurrentAttachment again on a new
                // player, with the animation on mCurrentPlayIndex.
                if(mContext instanceof BaseActivity) {
                    listActivity = (BaseActivity) mContext;
                    listActivity.setDojob(new BaseActivity.Dojob() {
                        @Override
                        public void voiceSpeakOn(Boolean isOn) {
                            final boolean isRealSpeakerOpen = isOn;
                            if ( !isRealSpeakerOpen) {
                                if (mPlayer != null && mPlayer.isPlaying()) {
                                    stopPlay();
                                    stopAllPlayAnim();
                                    releasePlay();
                                    startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                                    startPlay(mCurrentAttachment);
                                }
                            }
                        }
                    });
                }
            } else
                holder.playLayout.setVisibility(View.GONE);

            // The row, the content text and the name all report the same position to the click
            // listener.
            initListenner(position, convertView, holder);

            // This is a first guess at the info margin, from the state at bind time: 0 when the
            // voice bar is shown, margin_11 for single-line content, otherwise 0. The pre-draw
            // listener below replaces it once the text has been laid out.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
            if (params != null) {
                if (holder.playLayout.getVisibility() == View.VISIBLE) {
                    params.topMargin = 0;
                } else if (holder.tvContent.getLineCount() == 1) {
                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
                } else {
                    params.topMargin = 0;
                }
            }

            final ViewHolder finalHolder = holder;
            // This runs once, just before the next draw, when the real line count is known.
            // Single-line content with a visible image and no voice bar gets
            // group_question_info_top_1; every other case gets 0. It removes itself and returns
            // false, which cancels that frame so the new layout params apply on the next pass.
            holder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    boolean isSingleLine = finalHolder.tvContent.getLineCount() == 1 ? true : false;
                    boolean isHasImg = finalHolder.ivImage.getVisibility() == View.VISIBLE ? true : false;
                    boolean isNotHasAudio = finalHolder.playLayout.getVisibility() == View.GONE ? true : false;
                    if (isSingleLine && isHasImg && isNotHasAudio) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finalHolder.llInfo.getLayoutParams();
                        if (params == null) {
                            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.group_question_info_top_1);
                        finalHolder.llInfo.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finalHolder.llInfo.getLayoutParams();
                        if (params == null) {
                            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        params.topMargin = 0;
                        finalHolder.llInfo.setLayoutParams(params);
                    }
                    finalHolder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });


            // Anonymous questions (a positive flag) always show the default avatar in place of the
            // icon loaded above.
            if (questionBean.getAnonymous() > 0) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                holder.tvName.setText(questionBean.getUsername());
            } else {
                holder.ivAvatar.setVisibility(View.VISIBLE);
                holder.tvName.setText(CommonUtil.getText(questionBean.getUsername(), MAX_NAME_LEN, true));
            }
            // The priority marker is shown only for a positive priority.
            holder.ivPriority.setVisibility( questionBean.getPriority() > 0 ? View.VISIBLE : View.GONE);
        } else if (object instanceof GroupInfoBean) {
            // Group info and survey items never touch the image, voice bar or click listeners, so
            // those stay as reset above.
            updateGroupInfo(holder, (GroupInfoBean) object);
        } else if (object instanceof SurveyListBean.ListBean) {
            updateVote(holder, (SurveyListBean.ListBean) object);
        }

        return convertView;
    }

    /**
     * Installs three click listeners that all forward the same position to mOnClickListener. Each
     * checks that mOnClickListener is set at click time, so a listener assigned after binding
     * still receives clicks.
     */
    private void initListenner(final int position, View convertView, final ViewHolder holder) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick(position);
            }
        });

        if (holder.tvContent != null) {
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(position);
                }
            });
        }

        if (holder.tvName != null) {
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(position);
                }
            });
        }
    }

    /**
     * With an empty path, the resource res itself is loaded. Otherwise the path is loaded with res
     * as the placeholder. isCircle adds GlideRoundTransformCenterCrop in both cases. A null
     * ImageView is ignored.
     */
    private void bindImageData(String path, ImageView iv, int res, boolean isCircle) {
        if (iv == null) return;
        if (TextUtils.isEmpty(path)) {
            if (isCircle) {
                Glide.with(mContext)
                        .load(res)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(iv);
            } else {
                Glide.with(mContext).load(res).into(iv);
            }
        } else {
            if (isCircle) {
                Glide.with(mContext)
                        .load(path)
                        .placeholder(res)
                        .placeholder(res)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(iv);
            } else {
                Glide.with(mContext)
                        .load(path)
                        .placeholder(res)
                        .placeholder(res)
                        .into(iv);
            }
        }
    }

    /**
     * For survey rows, the name is hidden and the time shows the cutoff. Status 0 shows the
     * processing text in red_light; any other status shows the over text in live_video_btn.
     */
    private void updateVote(ViewHolder holder, SurveyListBean.ListBean bean) {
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

    private void updateGroupInfo(ViewHolder holder, GroupInfoBean bean) {
        holder.tvContent.setText(bean.getTitle());
        // The creation time is shown as the bean gives it, without passing through
        // DateUtils.getFormatTime as the other row kinds do.
        holder.tvTime.setText(bean.getCreatedAt());
        holder.tvName.setText(bean.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * One instance is created per inflated row and stored as its tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        TextView tvContent;
        ImageView playIcon;
        ViewGroup playLayout;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        public ImageView ivAvatar;
        public ImageView ivImage;
        public View llInfo;
        TextView tvReply;
        public View rlNotice;
        ImageView ivPriority;
    }

    /**
     * -1 means no row is selected. togglePlay sets it, and onCompletion resets it.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Maps a list position to the play icon of the row last bound there; getView fills it.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    /**
     * Set when a voice row is bound in a BaseActivity context, so that releaseListener can
     * unregister the speaker callback later.
     */
    private BaseActivity listActivity;

    /**
     * The single player shared by all rows. It is null when no clip is loaded, created by
     * startPlay and nulled by releasePlay.
     */
    private MediaPlayer mPlayer;
    /**
     * The clip last passed to togglePlay; the speaker callback replays it.
     */
    private Attachment mCurrentAttachment = null;

    /**
     * Returns null for a position that has never been bound, including -1.
     */
    private View getPlayIcon(int index) {
        View icon = null;
        if (mPlayIconMap.containsKey(index)) {
            icon = mPlayIconMap.get(index);
        }
        return icon;
    }

    /**
     * Stops the animation on every remembered icon, not just the current one, so no stale row
     * keeps animating.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                stopPlayAnim(entry.getValue());
            }
        }
    }

    /**
     * Tapping the current row stops and releases its player, or, when that player is already
     * released, starts the clip again. Tapping another row releases any player and starts the new
     * clip. Example: tapping row 3 starts it; tapping again releases it with the index still 3; a
     * third tap takes the null-player branch and plays again. The voice and index are recorded in
     * every case.
     */
    private void togglePlay(Attachment voice, int index) {
        if (mCurrentPlayIndex == index) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) stopPlay();
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                startPlayAnim(getPlayIcon(index));
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(voice);
            startPlayAnim(getPlayIcon(index));
        }

        mCurrentAttachment = voice;
        mCurrentPlayIndex = index;
    }

    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying())
            mPlayer.stop();
    }

    /**
     * Nulling the field makes the next startPlay create a fresh MediaPlayer.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Unregisters the speaker callback and drops the activity reference; binding another voice row
     * registers it again.
     */
    public void releaseListener() {
        if (listActivity != null)
            listActivity.removeDojob();

        listActivity = null;
    }

    public void startPlay(final Attachment voice) {
        // A null voice or empty URL only shows a toast; no player is created, though togglePlay
        // still records the index.
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) mPlayer = new MediaPlayer();
        // Playback starts only once asynchronous preparation finishes. The clip is then marked as
        // playing and the list is refreshed so getView starts the row's animation.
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
                // On completion the selection is cleared to -1 and all animations are stopped, so
                // the next tap on the same row counts as a new selection.
                voice.setPlaying(false);
                // The completed player is released and dropped, so the next start creates a
                // new instance.
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener after an error,
                // so failed clips go through the same cleanup.
                return false;
            }
        });

        try {
            mPlayer.setDataSource(voice.getUrl());
            // prepareAsync returns at once; onPrepared above starts playback. An IOException from
            // setDataSource is only logged, and the player is left allocated.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setShowMaxOptions(int maxOptions) {
        mShowMaxOptions = maxOptions;
    }
}
