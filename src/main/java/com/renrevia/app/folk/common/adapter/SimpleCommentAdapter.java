/*
 * Binds reply rows of three bean types (question, event and moment replies) into one recycled row
 * layout, sends row taps to an OnActionListener, and plays a row's first audio attachment through
 * one shared MediaPlayer. getView reuses a ViewHolder kept as the view tag and records the row's
 * play icon by position. It then picks the bindData overload that matches the item's runtime type
 * and finally attaches the delete, comment and like listeners. Playback state lives in mPlayer and
 * mCurrentPlayIndex: togglePlay stops and releases any loaded player before starting another, and
 * the completion callback releases it and resets the index to -1. Question rows also read
 * loginUserId and questionUserID, which take effect only for rows bound after their setters run.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleCommentAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Stays null until setOnActionListener is called; until then, delete, comment and like taps do
     * nothing.
     */
    private OnActionListener<T> mOnActionListener;
    /**
     * One player is shared by all rows. It is non-null only between startPlay and releasePlay, so
     * togglePlay reads null as "nothing loaded".
     */
    private MediaPlayer mPlayer;
    /**
     * Position of the row last passed to togglePlay, or -1 after a clip completes. togglePlay
     * compares it to tell a repeat tap on the same row from a tap on another row.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Maps each bound position to that row's play icon. Views are recycled, so several positions
     * can point at the same icon view, and stopAllPlayAnim walks every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * When false, getView hides the options row on every row it binds.
     */
    private boolean mShowComment = true;
    /**
     * The question binding offers the adopt button only when this id is nonzero and equals
     * questionUserID.
     */
    private long loginUserId;
    private long questionUserID;
    /**
     * This flag is only ever set to true. Once any row in the data set has adopted == 1, every
     * question reply bound afterwards hides its adopt button.
     */
    private boolean hasBestAnswer = false;
    /**
     * A new dialog is created on each adopt tap and stored here.
     */
    private DialogManager dialogManager;

    /**
     * Returns null until some question row's adopt button has been tapped, because the dialog is
     * only created in that click handler.
     */
    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public SimpleCommentAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    /**
     * The ViewHolder is built once per inflated view. Every bind resets visibility and listeners,
     * because a recycled view keeps whatever the previous row set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child lookups run only on fresh inflation. A recycled view gets its holder back from the
        // tag set below, so the tag must be set before the view is first returned.
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the item root are not
            // applied.
            convertView = mInflater.inflate(R.layout.simple_recomment_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.llOption = convertView.findViewById(R.id.ll_options);
            holder.llDiscuss = convertView.findViewById(R.id.ll_discuss);
            holder.tvDiscuss = (TextView) convertView.findViewById(R.id.tv_discuss);
            holder.llLike = convertView.findViewById(R.id.ll_like);
            holder.tvLike = (TextView) convertView.findViewById(R.id.tv_like);
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.llAdopt = (LinearLayout) convertView.findViewById(R.id.ll_adopt);
            holder.tvAdopt = (TextView) convertView.findViewById(R.id.tv_adopt);
            holder.ivBestAnswer = (ImageView) convertView.findViewById(R.id.iv_best_answer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row keeps its old visibility.
        holder.llOption.setVisibility(mShowComment ? View.VISIBLE : View.GONE);

        //init play icon animator
        mPlayIconMap.put(position, holder.playIcon);

        //bind data
        Object item = getItem(position);
        CommonUtil.bindCopyEvent(holder.tvContent);
        // The runtime type selects the overload. An item of any other type gets no data bound, but
        // it still gets the shared listeners afterwards.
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

        //bind listener
        bindActionListener(mDataSet.get(position), holder, position);

        return convertView;
    }

    /**
     * get total count
     */
    @Override
    public int getCount() {
        return mDataSet.size();
    }

    /**
     * 瞬间评论
     */
    private void bindData(MomentReplyBean bean, ViewHolder holder, final int position) {
        // The poster id is a long here and is cast to int for the avatar jump below, so only its
        // low 32 bits reach UiUtils.
        long postUserId = bean.getPostUserId();
        // Moment replies take delete visibility straight from the bean's isCanDelete flag.
        holder.ivDel.setVisibility(bean.isCanDelete() ? View.VISIBLE : View.GONE);
        bindSummary(bean.getPostusername(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);
        bindImage(holder.ivAvatar, bean.getPosticon(), R.drawable.ic_avatar, true);
        initListenner(holder, (int) postUserId);

        // voice
        List<Attachment> voices = null;
        // Without an attachment the list stays null, and bindAudio then hides the play layout.
        AttachmentData attachment = bean.getAttachment();
        if (attachment != null) {
            voices = attachment.getAudio();
        }
        bindAudio(voices, holder, position);
        // bindSummary has already set the text; an empty or null content hides the view so no
        // blank line remains.
        boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
    }

    /**
     * bind listener
     */
    private void bindActionListener(final T t, final ViewHolder holder, final int position) {
        // A single listener serves the delete, comment and like views and tells them apart by
        // which view was clicked. It captures this bind's position and item, so each rebind
        // installs a fresh one.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == holder.ivDel) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onDelete(position, t);
                    }

                } else if (v == holder.llDiscuss) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onComment(position, t);
                    }

                } else if (v == holder.llLike) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onLike(position, t);
                    }
                }
            }
        };

        // Of the three views, only the delete view is null-checked.
        if (holder.ivDel != null) {
            holder.ivDel.setOnClickListener(clickListener);
        }
        // The comment and like views are looked up unconditionally in getView and are dereferenced
        // here.
        holder.llDiscuss.setOnClickListener(clickListener);
        holder.llLike.setOnClickListener(clickListener);
    }

    /**
     * 活动评论
     */
    private void bindData(EventReplyBean bean, ViewHolder holder, final int position) {
        // Event replies use the same summary, avatar and audio steps as the other two kinds.
        int postUserId = bean.getPostUserId();
        bindSummary(bean.getPostUserName(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);
        bindImage(holder.ivAvatar, bean.getPostUserIcon(), R.drawable.ic_avatar, true);
        initListenner(holder, postUserId);

        // voice
        List<Attachment> voices = null;
        AttachmentData attachment = bean.getAttachment();
        if (attachment != null) {
            voices = attachment.getAudio();
        }
        bindAudio(voices, holder, position);

        boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
        // Event replies show delete when the bean reports isEdit.
        holder.ivDel.setVisibility(bean.isEdit() ? View.VISIBLE : View.GONE);
        // getView calls bindActionListener after this method, and that replaces this listener on
        // ivDel with the shared one. Both report onDelete with the item at this position.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    mOnActionListener.onDelete(position, mDataSet.get(position));
                }
            }
        });
    }

    /**
     * 回答
     */
    private void bindData(final QuestionReplyBean bean, final ViewHolder holder, final int position) {
        // The question binding adds the like count, the best-answer badge, the owner-only adopt
        // button and its confirmation dialog.
        int postUserId = bean.getPostUserId();
        bindSummary(bean.getPostUserName(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);
        bindImage(holder.ivAvatar, bean.getPostUserIcon(), R.drawable.ic_avatar, true);
        initListenner(holder, postUserId);

        // voice
        List<Attachment> voices = null;
        AttachmentData attachment = bean.getAttachment();
        if (attachment != null) {
            voices = attachment.getAudio();
        }

        bindAudio(voices, holder, position);

        boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
        // 是否已经存在最佳答案
        holder.tvAdopt.setText("采纳");
        bean.getLikedTotal();
        // The label depends on whether the current user has liked, not on the total. With liked 0
        // and a total of 5, the like_1 string is shown; with liked 1 and a total of 5, the label
        // reads "5".
        holder.tvLike.setText(bean.getLiked() < 1 ? mContext.getResources().getString(R.string.like_1) : String.valueOf(bean.getLikedTotal()));
        // An adopted value of 1 marks this reply as the best answer; it drives the badge and the
        // delete rule below.
        int adopted = bean.getAdopted();
        if (adopted == 1) {//最佳答案存在
            hasBestAnswer = true;
        }
        // The scan stops at the first adopted question reply and is skipped once the flag is set.
        // For example, with row 0 unadopted and row 1 adopted, binding row 0 finds row 1 and hides
        // the adopt button on row 0 as well.
        for (int i = 0; i < mDataSet.size() && !hasBestAnswer; i++) {
            Object other = mDataSet.get(i);
            if (other instanceof QuestionReplyBean && ((QuestionReplyBean) other).getAdopted() == 1) {
                hasBestAnswer = true;
            }
        }
        // loginUserId非0 && loginUserID==quesitionUserID
        if (loginUserId != 0 && questionUserID == loginUserId) {
            // For the question's owner, the adopt button is visible and clickable only while no
            // answer has been adopted, and the badge follows this row's own adopted value.
            if (hasBestAnswer) {
                holder.llAdopt.setVisibility(View.GONE);
                holder.tvAdopt.setSelected(true);
                holder.llAdopt.setClickable(false);
            } else {
                holder.llAdopt.setVisibility(View.VISIBLE);
                holder.llAdopt.setClickable(true);
                holder.tvAdopt.setSelected(false);
            }
            if (adopted == 1) {
                holder.ivBestAnswer.setVisibility(View.VISIBLE);
            } else {
                holder.ivBestAnswer.setVisibility(View.GONE);
            }
        } else {
            // For every other user the adopt button is always hidden and unclickable, and only the
            // badge marks the best answer.
            holder.llAdopt.setClickable(false);
            if (adopted == 1) {
                holder.ivBestAnswer.setVisibility(View.VISIBLE);
                holder.llAdopt.setVisibility(View.GONE);
                holder.llAdopt.setClickable(false);
                holder.tvAdopt.setSelected(true);
            } else {
                holder.ivBestAnswer.setVisibility(View.GONE);
                holder.llAdopt.setVisibility(View.GONE);
            }

        }
        int anonymous = bean.getAnonymous();

        if (anonymous == 1) {

        }
        // 采纳
        holder.llAdopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button confirms: it reports onAdopt with the bean captured at bind
                // time, then dismisses. The left button only dismisses.
                dialogManager = new DialogManager(mContext);
                dialogManager.setContent("请确定是否采纳为最佳答案，采纳后不可取消！");

                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnActionListener.onAdopt(position, bean);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogManager.dismiss();
                    }
                });
                dialogManager.show();

            }
        });
        //点赞
        holder.llLike.setSelected(bean.getLiked() != 0);
        //点评
        holder.llDiscuss.setVisibility(View.GONE);
        // 最佳答案存在时隐藏删除
        boolean showDel = false;
        // Delete is offered only when the bean's own login id equals its poster id and that id is
        // nonzero. The adapter's loginUserId field is not consulted here.
        if (bean.getLoginUserId() == bean.getPostUserId() && bean.getPostUserId() != 0) {
            showDel = true;
        }
        // An adopted answer never shows delete, whoever posted it.
        if (adopted == 1) {
            holder.ivDel.setVisibility(View.GONE);
        } else {
            holder.ivDel.setVisibility(showDel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A tap on the avatar opens the poster's contact detail, using the id captured at bind time.
     */
    private void initListenner(ViewHolder holder, final int postUserId) {
        //查看个人信息
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.jumpToContactDetail(mContext, postUserId);
            }
        });


    }


    /**
     * bind name,time,summary info
     */
    private void bindSummary(String name, String content, String time, ViewHolder holder) {
        holder.tvContent.setText(content);
        holder.tvTime.setText(time);
        holder.tvName.setText(name);
        // The name is forced visible on each bind.
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * An empty URL loads the placeholder resource itself. Otherwise the placeholder also serves as
     * the error image, and isCircle adds GlideRoundTransform.
     */
    private void bindImage(ImageView imageView, String url, int placeHolder, boolean isCircle) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(placeHolder).into(imageView);
        } else {
            if (isCircle) {
                Glide.with(mContext).load(url).placeholder(placeHolder)
                        .error(placeHolder)
                        .transform(new GlideRoundTransform(mContext)).into(imageView);
            } else {
                Glide.with(mContext).load(url).placeholder(placeHolder)
                        .error(placeHolder).into(imageView);
            }
        }
    }

    /**
     * bind audio url duration ...
     */
    private void bindAudio(final List<Attachment> voices, final ViewHolder holder, final int position) {
        // A null or empty list hides the player. Otherwise only the first attachment is used, both
        // for playback and for the duration label.
        if (voices == null || voices.size() < 1) {
            holder.playLayout.setVisibility(View.GONE);
        } else {
            holder.playLayout.setVisibility(View.VISIBLE);
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay(voices.get(0), position);
                }
            });
            // A missing duration shows as "0s"; a value of "12" shows as "12s".
            String seconds = voices.get(0).getSeconds();
            if (TextUtils.isEmpty(seconds)) {
                seconds = "0";
            }
            holder.tvVoiceDuration.setText(seconds + "s");
        }
    }

    /**
     * 获取播放按钮
     */
    private View getPlayIcon(int position) {
        // Returns null for a position that has never been bound.
        return mPlayIconMap.containsKey(position) ? mPlayIconMap.get(position) : null;
    }

    /**
     * 停止所有播放动画
     */
    public void stopAllPlayAnim() {
        // Each icon ever recorded gets stopPlayAnim, including icons whose views now show other
        // rows.
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> its : mPlayIconMap.entrySet()) {
                stopPlayAnim(its.getValue());
            }
        }
    }

    /**
     * 播放或暂停
     */
    private void togglePlay(Attachment voice, int needPlayIndex) {
        // Trace: tapping row 2 takes the else branch, plays, and sets the index to 2. A second tap
        // finds a player, so it stops and releases; the index stays 2. A third tap finds no player
        // and plays again. A tap on another row first releases any loaded player.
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
        // Updated in every branch, including a stop, so the next tap on the same row enters the
        // no-player branch.
        mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // A player still preparing reports isPlaying false, so stop is skipped for it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * 释放MediaPlayer
     */
    public void releasePlay() {
        // The field is cleared after release so that togglePlay and later calls treat the player
        // as gone.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 开始播放
     */
    public void startPlay(final Attachment voice) {
        // Shows a toast and returns without touching the player. togglePlay still starts the icon
        // animation and records the index afterwards.
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        // Creates a player only when none exists. togglePlay releases the old one before calling
        // here.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // prepareAsync returns at once. Playback begins here, and the voice is marked playing
        // before the list is refreshed.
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
                voice.setPlaying(false);
                // Released and cleared, so togglePlay's null branch treats the next tap on this row
                // as a fresh play.
                releasePlay();
                notifyDataSetChanged();
                // After the index resets to -1, the next tap on any row takes togglePlay's branch
                // for a different row.
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false makes MediaPlayer call the OnCompletionListener after an error, so
        // errors go through the same release and reset.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // On IOException the stack trace is printed and prepareAsync is not reached, so no
        // prepared callback follows.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置点击监听器
     */
    public void setOnActionListener(OnActionListener<T> listener) {
        mOnActionListener = listener;
    }

    /**
     * Takes effect only on rows bound after the call.
     */
    public void setShowComments(boolean showComments) {
        mShowComment = showComments;
    }

    /**
     * Read by the question binding, so it affects only rows bound after it is set.
     */
    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setQuestionUserId(long questionuserId) {
        this.questionUserID = questionuserId;
    }

    /**
     * Every callback gets the row position. onAdopt runs only after the user confirms the adopt
     * dialog and receives that row's question reply.
     */
    public interface OnActionListener<T> {
        void onDelete(int position, T t);

        void onComment(int position, T t);

        void onLike(int position, T t);

        //收藏
        void onCollect(int position, T data);

        //采纳
        void onAdopt(int position, QuestionReplyBean t);

    }

    /**
     * Child views cached per inflated row and stored as its tag. The adopt views and the
     * best-answer badge are set only by the question binding.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        public View llOption;
        public View llDiscuss;
        public TextView tvDiscuss;
        public View llLike;
        public TextView tvLike;
        public ImageView ivDel;
        public LinearLayout llAdopt;
        public TextView tvAdopt;
        public ImageView ivBestAnswer;
    }

}
