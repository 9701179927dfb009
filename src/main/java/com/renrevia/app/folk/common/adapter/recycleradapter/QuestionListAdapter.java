/*
 * Shows a list of questions, each with an avatar, text, time, name, reply count, an optional first
 * image and an optional voice clip, and plays those clips through one shared MediaPlayer. bindData
 * hands each row to bindMomentData, which sets the views and adds a one-time pre-draw listener
 * that fixes the info block's top margin once the text's line count is known. A tap on a voice row
 * goes to togglePlay, which coordinates startPlay, stopPlay and releasePlay with the play-icon
 * animations. mPlayIconMap, mCurrentPlayIndex and mPlayer are the state that these methods share.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListAdapter<T> extends AbstractRecyclerAdapter<T> {
    /**
     * The only player for all rows. It is null before the first clip and after releasePlay, and
     * togglePlay relies on that null to tell whether a clip is still loaded.
     */
    private MediaPlayer mPlayer;
    /**
     * Position of the row whose clip was last toggled. It is -1 at start and goes back to -1 when
     * a clip finishes playing.
     */
    private int mCurrentPlayIndex = -1;

    private OnMomentOptionListener mOnMomentOptionListener;

    /**
     * Maps each bound position to its play icon so that stopAllPlayAnim can reset every icon. A
     * rebind at the same position overwrites the entry, and entries are never removed.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public QuestionListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_recycler_item, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int pos) {
        // Only entries that are MomentItem instances get bound here.
        T obj = mDataSet.get(pos);
        if (obj instanceof MomentItem) {
            QuestionBean item = (QuestionBean) obj;
            bindMomentData((ViewHolder) holder, item, pos);
        }
    }


    public void setOnMomentOptionListener(OnMomentOptionListener listener) {
        this.mOnMomentOptionListener = listener;
    }

    private void bindMomentData(final ViewHolder holder, final QuestionBean item, final int position) {
        bindImageData(item.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
        holder.tvContent.setText(item.getContent());
        boolean isEmptyContent = TextUtils.isEmpty(item.getContent());
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
        holder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));
        holder.tvName.setText(item.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);
        // The notice row shows only when the answer count is positive.
        holder.rlNotice.setVisibility(item.getAnswerCount() > 0 ? View.VISIBLE : View.GONE);
        List<QuestionReplyBean> replyBeans = item.getReply();
        // The size of the reply list is preferred. If the list is null or empty, the stored reply
        // count is used instead. For example, an empty list with a count of 5 shows "5" with the
        // suffix.
        int replyCount = 0;
        if (replyBeans != null) {
            replyCount = replyBeans.size();
        }
        if (replyCount < 1) {
            replyCount = item.getReplyCount();
        }
        // When neither source gives at least one reply, the label is blanked rather than showing
        // zero.
        if (replyCount < 1) {
            holder.tvReply.setText("");
        } else {
            holder.tvReply.setText(String.format("%d回答", replyCount));
        }
        List<Attachment> images = null;
        AttachmentData data = item.getAttachment();
        List<Attachment> voiceAttachmentList = null;
        if (data != null) {
            images = data.getImages();
            voiceAttachmentList = data.getAudio();
        }
        // True for both a missing and an empty audio list.
        boolean emptyVoice = (voiceAttachmentList == null || voiceAttachmentList.size() < 1);
        if (images != null && !images.isEmpty()) {
            // the image is hidden only when the question has both text and voice
            if (!TextUtils.isEmpty(item.getContent()) && !emptyVoice) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                String url = images.get(0).getUrl();
                if (TextUtils.isEmpty(url)) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    holder.ivImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(url)
                            .placeholder(R.drawable.ic_list_item_default)
                            .error(R.drawable.ic_list_item_default)
                            .into(holder.ivImage);
                }
            }
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        // This is a final copy so that the click listener below can capture it.
        final List<Attachment> finalVoices = voiceAttachmentList;
        if (voiceAttachmentList != null && voiceAttachmentList.size() >= 1) {
            holder.playLayout.setVisibility(View.VISIBLE);
            // Records this row's icon under its position so that togglePlay can start its
            // animation later.
            mPlayIconMap.put(position, holder.playIcon);
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and it becomes the index that
                    // togglePlay compares against mCurrentPlayIndex.
                    togglePlay(finalVoices.get(0), position);
                }
            });

            String duration = finalVoices.get(0).getSeconds();
            // A clip without seconds shows as "0s".
            if (TextUtils.isEmpty(duration)) {
                duration = "0";
            }
            holder.tvVoiceDuration.setText(duration + "s");
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }

        // First margin pass, made before layout. It is zero when the voice row is visible, and
        // margin_11 only when the text already reports exactly one line. The pre-draw listener
        // below replaces this once real line counts exist.
        LinearLayout.LayoutParams llInfoParam = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
        if (llInfoParam != null) {
            if (holder.playLayout.getVisibility() == View.VISIBLE) {
                llInfoParam.topMargin = 0;
            } else if (holder.tvContent.getLineCount() == 1) {
                llInfoParam.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
            } else {
                llInfoParam.topMargin = 0;
            }

        }

        // Runs once, just before the next draw, when the text has been laid out and getLineCount
        // is reliable.
        holder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean isOneline = holder.tvContent.getLineCount() == 1;
                boolean hasImage = holder.ivImage.getVisibility() == View.VISIBLE;
                boolean hasAudio = holder.playLayout.getVisibility() == View.GONE;

                // The group_question_info_top_1 margin applies only when the text is one line, the
                // image is visible and the voice row is gone. Every other combination resets the
                // margin to zero and forces the size to wrap content.
                if (isOneline && hasImage && hasAudio) {
                    LinearLayout.LayoutParams llInfoParam = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (llInfoParam == null) {
                        llInfoParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        llInfoParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        llInfoParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    llInfoParam.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.group_question_info_top_1);
                    holder.llInfo.setLayoutParams(llInfoParam);
                } else {
                    LinearLayout.LayoutParams llInfoParam = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (llInfoParam == null) {
                        llInfoParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        llInfoParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        llInfoParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    llInfoParam.topMargin = 0;
                    holder.llInfo.setLayoutParams(llInfoParam);
                }
                // Removing the listener keeps it to a single run per bind. Returning false cancels
                // the current draw, so the row is drawn again with the new layout params.
                holder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * A null view is skipped. An empty URL loads the default resource directly. Otherwise the
     * default is the placeholder while the URL loads. roundCorner adds the rounded center-crop
     * transform in both cases.
     */
    private void bindImageData(String url, ImageView iv, int defaultResId, boolean roundCorner) {
        if (iv != null) {
            if (TextUtils.isEmpty(url)) {
                if (roundCorner) {
                    Glide.with(mContext).load(defaultResId)
                            .transform(new GlideRoundTransformCenterCrop(mContext))
                            .into(iv);
                } else {
                    Glide.with(mContext).load(defaultResId).into(iv);
                }
            } else {
                if (roundCorner) {
                    Glide.with(mContext).load(url)
                            .placeholder(defaultResId)
                            .placeholder(defaultResId)
                            .transform(new GlideRoundTransformCenterCrop(mContext))
                            .into(iv);
                } else {
                    Glide.with(mContext).load(url)
                            .placeholder(defaultResId)
                            .placeholder(defaultResId)
                            .into(iv);
                }
            }
        }
    }

    /**
     * Returns null for a position with no recorded icon, and the animation helpers ignore null.
     */
    private View getPlayIcon(int pos) {
        View playIcon = null;
        if (mPlayIconMap.containsKey(pos)) {
            playIcon = mPlayIconMap.get(pos);
        }
        return playIcon;
    }

    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
            stopPlayAnim(entry.getValue());
        }
    }

    /**
     * Stops the icon's background animation and rewinds it to frame 0 so the icon shows its
     * resting frame. Backgrounds that are not AnimationDrawable are left untouched.
     */
    public void stopPlayAnim(View view) {
        if (view != null) {
            Drawable d = view.getBackground();
            if (d != null && (d instanceof AnimationDrawable)) {
                AnimationDrawable ad = (AnimationDrawable) d;
                ad.stop();
                ad.selectDrawable(0);
            }
        }
    }

    /**
     * Returns false for a null view or for a background that is not an AnimationDrawable.
     */
    public boolean isPlayAnim(View view) {
        if (view != null) {
            Drawable d = view.getBackground();
            if (d != null && (d instanceof AnimationDrawable)) {
                AnimationDrawable ad = (AnimationDrawable) d;
                return ad.isRunning();
            }
        }
        return false;
    }

    public void startPlayAnim(View view) {
        if (view != null) {
            Drawable d = view.getBackground();
            if (d != null && (d instanceof AnimationDrawable)) {
                AnimationDrawable ad = (AnimationDrawable) d;
                ad.start();
            }
        }
    }

    /**
     * Tapping the same row while a player exists stops and releases it. Tapping the same row after
     * release, for example after stopping it, starts the clip again. Tapping a different row
     * releases any current player and starts the new clip. Example: tap row 2 to play, tap row 2
     * to stop, tap row 5 to play row 5.
     */
    private void togglePlay(Attachment voice, int needPlayIndex) {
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
        // Set in every branch, including the stopping one, so a second tap on the same row finds
        // mPlayer null and restarts.
        mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * Calls stop only while the player is playing.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field after release makes the next startPlay create a new player.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * With no voice or an empty URL, a toast is shown and nothing is prepared. Otherwise loading
     * is asynchronous, and playback begins in the prepared callback.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // notifyDataSetChanged rebinds every visible row after start, and that refreshes
        // mPlayIconMap.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        // Completion releases the player and sets the index to -1, so the next tap on any row,
        // even the same one, takes the branch for a different index.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                // The finished player is released and the field cleared.
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // If setDataSource throws, the stack trace is printed and the player stays allocated
        // without playing.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every row view once, when the holder is created.
     */
    public static class ViewHolder extends BaseViewHolder {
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

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            playLayout = (ViewGroup) itemView.findViewById(R.id.play_layout);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            llInfo = itemView.findViewById(R.id.ll_info);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            rlNotice = itemView.findViewById(R.id.rl_notice);
        }
    }


}
