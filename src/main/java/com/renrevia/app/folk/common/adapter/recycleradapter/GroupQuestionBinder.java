/*
 * Binds question rows in a RecyclerView, where each QuestionBean gets an avatar, name, time, text,
 * reply count, an optional first image and an optional voice clip with a play button. A tap on a
 * clip goes through togglePlay, which drives one shared MediaPlayer and the frame animations of
 * the play icons that mPlayIconMap stores per position, while mCurrentPlayIndex and
 * currentAttachment remember what is playing. When the context is GroupMomentsActivity1, each bind
 * registers a Dojob callback that restarts the current clip on voiceSpeakOn(false), and
 * releaseListener removes it. The info row's top margin is set at bind and then settled in a
 * one-shot pre-draw pass once the text is laid out.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupQuestionBinder<T> extends DataBinder {
    /**
     * Passed with the name to CommonUtil.getText, for non-anonymous askers only.
     */
    private static final int MAX_NAME_LEN = 3;
    /**
     * The clip last passed to togglePlay; the Dojob callback plays it again after a speaker
     * switch.
     */
    private Attachment currentAttachment;

    public GroupQuestionBinder(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(AbstractRecyclerAdapter.BaseViewHolder holder, int position) {
        // A null data set or a position past its end leaves the holder showing whatever it held
        // before.
        if (mDataSet == null || mDataSet.size() <= position) return;
        Object obj = mDataSet.get(position);
        // Items that are not QuestionBean are skipped the same way.
        if (obj != null && obj instanceof QuestionBean) {
            bindMomentData((ViewHolder) holder, (QuestionBean) obj, position);
        }
    }

    private void bindMomentData(final ViewHolder holder, QuestionBean bean, final int position) {
        // Records this holder's play icon under its adapter position for togglePlay and
        // stopAllPlayAnim; a recycled holder's view can sit under several keys, and
        // stopAllPlayAnim stops every stored view.
        mPlayIconMap.put(position, holder.playIcon);
        //bind avatar
        bindImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true, bean.getAnonymous() > 0);

        //bind content
        holder.tvContent.setText(bean.getContent());
        CommonUtil.bindCopyEvent(holder.tvContent);

        // Listeners are reattached on every bind because the holder is reused for other items.
        initListenner(holder, position);

        boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());

        // The priority badge shows for any priority above zero.
        holder.ivPriority.setVisibility(bean.getPriority() > 0 ? View.VISIBLE : View.GONE);
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);

        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));

        holder.tvName.setVisibility(View.VISIBLE);

        // Anonymous askers get the name as it is and the default avatar (see bindImageData);
        // others get the name passed through CommonUtil.getText with MAX_NAME_LEN.
        if (bean.getAnonymous() > 0) {
            holder.tvName.setText(bean.getUsername());
        } else {
            holder.tvName.setText(CommonUtil.getText(bean.getUsername(), MAX_NAME_LEN, true));
        }

        //评论
        holder.rlNotice.setVisibility(bean.getAnswerCount() > 0 ? View.VISIBLE : View.GONE);

        // The count is the size of the embedded reply list, falling back to getReplyCount when the
        // list is null or empty. Example: reply null and replyCount 3 gives "3回答"; a reply list of
        // 2 gives 2 whatever replyCount says.
        List<QuestionReplyBean> reply = bean.getReply();
        int replySize = 0;
        if (reply != null) {
            replySize = reply.size();
        }
        if (replySize < 1) {
            replySize = bean.getReplyCount();
        }
        // The text is cleared explicitly so a reused holder does not keep the previous item's
        // count.
        if (replySize < 1) {
            holder.tvReply.setText("");
        } else {
            holder.tvReply.setText(String.format("%d回答", replySize));
        }

        // A null attachment leaves both lists null, which hides both the image and the voice
        // player below.
        AttachmentData attachment = bean.getAttachment();
        List<Attachment> images = null;
        List<Attachment> audios = null;
        if (attachment != null) {
            images = attachment.getImages();
            audios = attachment.getAudio();
        }

        boolean noAudio = audios == null || audios.size() < 1;

        // Only the first image is shown, and only when the question has no text or no audio.
        // Example: text with one clip hides the image; text with no clip and two images shows
        // images[0].
        if (images != null && !images.isEmpty()) {
            if (!TextUtils.isEmpty(bean.getContent()) && !noAudio) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                final String url = images.get(0).getUrl();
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
            }
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }

        // Only the first clip plays; the click captures the bind-time position, which togglePlay
        // uses as the key into mPlayIconMap and as mCurrentPlayIndex.
        if (audios != null && audios.size() >= 1) {
            holder.playLayout.setVisibility(View.VISIBLE);
            final List<Attachment> finalAudios = audios;
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay(finalAudios.get(0), position);
                }
            });
            // An empty seconds value shows as "0s".
            String seconds = audios.get(0).getSeconds();
            if (TextUtils.isEmpty(seconds)) {
                seconds = "0";
            }
            holder.tvVoiceDuration.setText(seconds + "s");
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
        // Each bind replaces the activity's Dojob. On voiceSpeakOn(false) while a clip plays, the
        // callback stops and releases the player, then starts currentAttachment from the beginning
        // and animates the icon at mCurrentPlayIndex.
        if (mContext instanceof GroupMomentsActivity1) {
            listActivity = (GroupMomentsActivity1) mContext;
            listActivity.setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean onOff) {
                    if (!onOff) {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            stopPlay();
                            stopAllPlayAnim();
                            releasePlay();
                            startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                            startPlay(currentAttachment);
                        }
                    }
                }
            });
        }

        // First margin guess: zero beside the voice player, margin_11 for one line of text. The
        // pre-draw pass below sets the margin again in every case before the row is drawn.
        LinearLayout.LayoutParams infoLp = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
        if (infoLp != null) {
            if (holder.playLayout.getVisibility() == View.VISIBLE) {
                infoLp.topMargin = 0;
            } else {
                if (holder.tvContent.getLineCount() == 1) {
                    infoLp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
                } else {
                    infoLp.topMargin = 0;
                }
            }
        }

        // With the text laid out, a single line next to a visible image and no voice player gets
        // group_question_info_top_1, and every other case gets zero; width and height are reset to
        // WRAP_CONTENT either way.
        holder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean singleLine = holder.tvContent.getLineCount() == 1;
                boolean imageVisible = holder.ivImage.getVisibility() == View.VISIBLE;
                boolean playViewGone = holder.playLayout.getVisibility() == View.GONE;
                if (singleLine && imageVisible && playViewGone) {
                    LinearLayout.LayoutParams infoLp = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (infoLp == null) {
                        infoLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        infoLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        infoLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    infoLp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.group_question_info_top_1);
                    holder.llInfo.setLayoutParams(infoLp);
                } else {
                    LinearLayout.LayoutParams infoLp = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (infoLp == null) {
                        infoLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        infoLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        infoLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    infoLp.topMargin = 0;
                    holder.llInfo.setLayoutParams(infoLp);
                }
                // Removing the listener keeps it from running on every frame, and returning false
                // cancels this draw so the new params apply on the next pass.
                holder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

    }

    /**
     * Looks up the row's views once per inflated item so binding does not repeat findViewById.
     */
    public static class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        ImageView ivImage;
        View llInfo;
        ImageView ivAvatar;
        TextView tvReply;
        View rlNotice;
        ImageView ivPriority;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = ((TextView) itemView.findViewById(R.id.tv_content));
            playLayout = ((ViewGroup) itemView.findViewById(R.id.play_layout));
            playIcon = ((ImageView) itemView.findViewById(R.id.play_icon));
            tvVoiceDuration = ((TextView) itemView.findViewById(R.id.tv_voice_duration));
            tvName = ((TextView) itemView.findViewById(R.id.tv_name));
            tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
            tvStatus = ((TextView) itemView.findViewById(R.id.tv_status));
            ivImage = ((ImageView) itemView.findViewById(R.id.iv_image));
            llInfo = itemView.findViewById(R.id.ll_info);
            ivAvatar = ((ImageView) itemView.findViewById(R.id.iv_avatar));
            tvReply = ((TextView) itemView.findViewById(R.id.tv_reply));
            rlNotice = itemView.findViewById(R.id.rl_notice);
            ivPriority = (ImageView) itemView.findViewById(R.id.iv_priority);
        }
    }

    /**
     * Tapping either the content or the name sends onContentClick with the row's position at tap
     * time, which stays right after inserts or removals.
     */
    private void initListenner(final ViewHolder holder, final int position) {
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onActionListener = getAdapter().getOnMomentActionListener();
                    if (onActionListener != null) {
                        onActionListener.onContentClick(getAdapter().getRealPosition(holder));
                    }
                }
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onActionListener = getAdapter().getOnMomentActionListener();
                    if (onActionListener != null) {
                        onActionListener.onContentClick(getAdapter().getRealPosition(holder));
                    }
                }
            }
        });
    }

    /**
     * An empty URL or an anonymous asker loads defPic directly, so an anonymous user's real icon
     * is never requested. Otherwise the URL loads with defPic as placeholder. round adds
     * GlideRoundTransformCenterCrop on both paths.
     */
    private void bindImageData(String url, ImageView imageView, int defPic, boolean round, boolean isAnonymous) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url) || isAnonymous) {
                if (round) {
                    Glide.with(mContext)
                            .load(defPic)
                            .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)})
                            .into(imageView);
                } else {
                    Glide.with(mContext).load(defPic).into(imageView);
                }
            } else {
                if (round) {
                    Glide.with(mContext)
                            .load(url)
                            .placeholder(defPic)
                            .placeholder(defPic)
                            .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)})
                            .into(imageView);
                } else {
                    Glide.with(mContext)
                            .load(url)
                            .placeholder(defPic)
                            .placeholder(defPic)
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Detaches the Dojob callback set during binding and drops the activity reference; the next
     * bind against a GroupMomentsActivity1 registers it again.
     */
    public void releaseListener() {
        if (listActivity != null) {
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    // 语音
    private MediaPlayer mPlayer;
    /**
     * -1 means no row is current. onCompletion resets it, but a user stop in togglePlay leaves the
     * index set.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Keys are adapter positions from bindMomentData, and values are play icon views.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private GroupMomentsActivity1 listActivity = null;

    /**
     * Returns null for a position never bound, which the animation methods ignore.
     */
    private View getPlayIcon(int index){
        View icon = null;
        if(mPlayIconMap.containsKey(index)){
            icon = mPlayIconMap.get(index);
        }
        return icon;
    }

    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                View view = entry.getValue();
                stopPlayAnim(view);
            }
        }
    }

    /**
     * Stopping alone freezes the animation on its current frame; selecting frame 0 puts the icon
     * back on its first frame.
     */
    public void stopPlayAnim(View icon) {
        if (icon != null) {
            Drawable imgDrawable = icon.getBackground();
            if (imgDrawable != null && imgDrawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) imgDrawable;
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * True only when the icon's background is a running AnimationDrawable; a null icon or any
     * other background gives false.
     */
    public boolean isPlayAnim(View icon) {
        if (icon != null) {
            boolean isPlay = false;
            Drawable imgDrawable = icon.getBackground();
            if (imgDrawable != null && imgDrawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) imgDrawable;
                return animationDrawable.isRunning();
            }
            return isPlay;
        }
        return false;
    }

    /**
     * Animation runs only when the play icon's background, not its image, is an AnimationDrawable.
     */
    public void startPlayAnim(View icon) {
        if (icon != null) {
            Drawable imgDrawable = icon.getBackground();
            if (imgDrawable != null && imgDrawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) imgDrawable;
                animationDrawable.start();
            }
        }
    }

    /**
     * Same row with a player present: stop, release and keep the index, so the next tap on that
     * row finds no player and plays again. Another row: stop and release any player, then start
     * the new clip. Example: tapping row 2 from index -1 plays, a second tap stops, a third
     * replays. The index and attachment are recorded in every case.
     */
    public void togglePlay(final Attachment voice, final int needPlayIndex) {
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

        mCurrentPlayIndex = needPlayIndex;
        currentAttachment = voice;
    }

    /**
     * Stops only a playing player; the instance stays until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field makes startPlay build a new MediaPlayer next time.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 播放音频
     */
    public void startPlay(final Attachment voice) {
        // A null voice or an empty URL shows the unable-to-play toast and returns before any
        // player is created.
        String path = null;

        if (voice != null)
            path = voice.getUrl();

        if (TextUtils.isEmpty(path)) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }

        // togglePlay and the Dojob callback both release any player before calling, so this
        // normally builds a new one.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Playback starts only after async preparation; the clip is flagged as playing and the
        // list is refreshed so rows can reflect it.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voice.setPlaying(false);
                // On completion the player is released and the reference dropped;
                // mCurrentPlayIndex is reset so the next tap on any row starts fresh.
                mediaPlayer.release();
                mPlayer = null;
                notifyDataSetChanged();

                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false makes MediaPlayer call the completion listener after an error, which
        // releases the player and resets the index and the animations.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });

        // prepareAsync returns at once and onPrepared starts playback. Only IOException is caught,
        // and it is only logged, leaving the player unprepared.
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
