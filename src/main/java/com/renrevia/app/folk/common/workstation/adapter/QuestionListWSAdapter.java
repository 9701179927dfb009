/*
 * Renders rows of three item kinds, QuestionBean, GroupInfoBean and SurveyListBean.ListBean, into
 * the question_list_item layout, and plays the first audio attachment of a question through one
 * shared MediaPlayer. getView first hides the optional parts of a row, then shows only what the
 * bound item needs. Playback state is held in mPlayer, mCurrentPlayIndex, mCurrentAttachment and
 * mPlayIconMap, which maps positions to play-icon views for the animation calls; togglePlay orders
 * the stop, release and start steps. Callers can end playback with stopPlay and releasePlay, and
 * releaseListener removes the callback that getView installs on a QuickQuestionListActivityEx
 * context.
 */
package com.renrevia.app.folk.common.workstation.adapter;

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
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.QuickQuestionListActivityEx;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListWSAdapter<T> extends MyBaseAdapter {
    /**
     * Length handed to CommonUtil.getText when shortening the names of non-anonymous authors.
     */
    private static final int MAX_NAME_LEN = 3;
    /**
     * The one player shared by every row; it is null after releasePlay, after playback completes,
     * and before the first startPlay.
     */
    private MediaPlayer mPlayer;
    private int mShowMaxOptions;
    /**
     * Position of the row last passed to togglePlay, or -1 when none is set. togglePlay compares
     * it with the tapped position to choose between stopping and switching, and completion resets
     * it to -1.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Entries are put on every bind and never removed, so stopAllPlayAnim reaches every icon view
     * that has been bound.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Attachment from the last togglePlay; the activity callback uses it to start playback again.
     */
    private Attachment mCurrentAttachment = null;
    /**
     * Assigned only when mContext is a QuickQuestionListActivityEx and a row with audio is bound;
     * releaseListener clears it.
     */
    private QuickQuestionListActivityEx listActivity;
    /**
     * Chooses the reply label: 0 uses the 回答 form, any other value the 回复 form.
     */
    public  int category =0;

    public QuestionListWSAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row is inflated and its views are looked up once;
        // otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_list_item, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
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
            holder.ivPriority = (ImageView) convertView.findViewById(R.id.iv_priority);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setMaxLines(2);
        // Registers this holder's play icon under the position on every bind, so the animation
        // calls can find it by index.
        mPlayIconMap.put(position, holder.playIcon);
        CommonUtil.bindCopyEvent(holder.tvContent);
        final Object object = getItem(position);
        // These parts are hidden or cleared before the type-specific binding because a recycled
        // row may still show the previous item's image, audio bar, notice or priority icon.
        holder.ivImage.setVisibility(View.GONE);
        holder.playLayout.setVisibility(View.GONE);
        holder.rlNotice.setVisibility(View.GONE);
        holder.tvReply.setText("");
        holder.ivPriority.setVisibility(View.GONE);
        if (object instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) object;
            bindImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
            holder.tvContent.setText(bean.getContent());
            final boolean isContentEmpty = TextUtils.isEmpty(bean.getContent());
            holder.tvContent.setVisibility(isContentEmpty ? View.GONE : View.VISIBLE);
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            holder.tvName.setVisibility(View.VISIBLE);

            // The notice appears only when getAnswerCount() is positive.
            holder.rlNotice.setVisibility(bean.getAnswerCount()>0?View.VISIBLE:View.GONE);

            // The count prefers the size of the reply list and falls back to getReplyCount(). For
            // example, a count of 2 gives "2回答" when category is 0 and "2回复" otherwise, and a
            // count of 0 leaves the label empty.
            final List<QuestionReplyBean> list = bean.getReply();
            int count = list != null ? list.size() : 0;
            if (count < 1) {
                count = bean.getReplyCount();
            }
            if (count < 1) {
                holder.tvReply.setText("");
            } else {
                if(category==0){
                    holder.tvReply.setText(String.format("%d回答", count));
                }else{
                    holder.tvReply.setText(String.format("%d回复", count));
                }

            }

            // Both lists stay null when the bean has no attachment data. isEmpty is true when the
            // audio list is null or empty.
            AttachmentData attachmentData = bean.getAttachment();
            List<Attachment> audios = null, images = null;
            if (attachmentData != null) {
                images = attachmentData.getImages();
                audios = attachmentData.getAudio();
            }
            boolean isEmpty = audios == null || audios.size() < 1;
            if (images != null && !images.isEmpty()) {
                // The thumbnail is hidden when the question has both text and audio. Otherwise the
                // first image is shown if its URL is non-empty. For example, images with text but
                // no audio show images.get(0), while text, audio and images together show no
                // image.
                if ((!TextUtils.isEmpty(bean.getContent())) && (!isEmpty)) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    String url = images.get(0).getUrl();
                    if (TextUtils.isEmpty(url)) {
                        holder.ivImage.setVisibility(View.GONE);
                    } else {
                        holder.ivImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(url).placeholder(R.drawable.ic_list_item_default)
                                .error(R.drawable.ic_list_item_default)
                                .into(holder.ivImage);
                    }
                }
            } else {
                holder.ivImage.setVisibility(View.GONE);
            }

            if (audios != null && audios.size() >= 1) {
                holder.playLayout.setVisibility(View.VISIBLE);
                // An effectively final copy is needed for the anonymous listener. Only the first
                // audio attachment is ever played.
                final List<Attachment> finalAudios = audios;
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlay(finalAudios.get(0),position);
                    }
                });
                // An empty seconds value falls back to "0", so the label reads "0s".
                String duration = audios.get(0).getSeconds();
                if (TextUtils.isEmpty(duration)) {
                    duration = "0";
                }
                holder.tvVoiceDuration.setText(duration + "s");
                // A callback is registered on every bind of an audio row while the context is a
                // QuickQuestionListActivityEx. It acts only when it receives false while the
                // player is playing: it stops and releases the player, restarts the icon animation
                // for mCurrentPlayIndex, and starts mCurrentAttachment again on a new MediaPlayer.
                if(mContext instanceof QuickQuestionListActivityEx) {
                    listActivity =(QuickQuestionListActivityEx)mContext;
                    listActivity.setDojob(new BaseActivity.Dojob() {
                        @Override
                        public void voiceSpeakOn(Boolean b) {
                            if(!b){
                                if(mPlayer!=null){
                                    if (mPlayer.isPlaying()) {
                                        stopPlay();
                                        stopAllPlayAnim();
                                        releasePlay();
                                        startPlayAnim(getPlayIcon( mCurrentPlayIndex));
                                        startPlay(mCurrentAttachment);
                                    }
                                }

                            }

                        }
                    });
                }

            } else {
                holder.playLayout.setVisibility(View.GONE);
            }
            // Click listeners are bound on every path so rows of each item kind report their
            // position.
            initListenner(position, convertView, holder);
            // First estimate of llInfo's top margin from the values known now: zero when the audio
            // bar is visible, margin_11 when the content has exactly one line, and zero otherwise.
            // Before layout, getLineCount() returns 0, which lands in the zero branch.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
            if(lp != null){
                if(holder.playLayout.getVisibility() == View.VISIBLE){
                    lp.topMargin = 0;
                }else if(holder.tvContent.getLineCount() == 1){
                    lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
                }else{
                    lp.topMargin = 0;
                }
            }

            final ViewHolder finalHolder = holder;
            // The line count is only reliable after layout, so a one-shot pre-draw listener sets
            // the margin again. It uses group_question_info_top_1 when the content fits one line,
            // the image is visible and the audio bar is gone, and zero otherwise. The listener
            // removes itself and returns false, which cancels this frame so the next draw uses the
            // new params.
            holder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    boolean isTextOneLine = finalHolder.tvContent.getLineCount() == 1;
                    boolean hasImage = finalHolder.ivImage.getVisibility() == View.VISIBLE;
                    boolean hasAudio = finalHolder.playLayout.getVisibility() == View.GONE;
                    if(isTextOneLine && hasImage && hasAudio) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) finalHolder.llInfo.getLayoutParams();
                        // Missing params are replaced with wrap_content LinearLayout params, and
                        // existing ones are forced to wrap_content in both dimensions.
                        if (lp == null) {
                            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.group_question_info_top_1);
                        finalHolder.llInfo.setLayoutParams(lp);
                    }else{
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) finalHolder.llInfo.getLayoutParams();
                        if (lp == null) {
                            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        lp.topMargin = 0;
                        finalHolder.llInfo.setLayoutParams(lp);
                    }

                    finalHolder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
            // Anonymous posts load the default avatar, and this request replaces the one
            // bindImageData started for the same view; the name is set as is. Other names are
            // shortened with MAX_NAME_LEN.
            if (bean.getAnonymous() > 0) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                holder.tvName.setText(bean.getUsername());
            } else {
                holder.ivAvatar.setVisibility(View.VISIBLE);
                String username = CommonUtil.getText(bean.getUsername(), MAX_NAME_LEN, true);
                holder.tvName.setText(username);
            }
            // The priority icon appears only for a positive priority.
            holder.ivPriority.setVisibility(bean.getPriority() > 0 ? View.VISIBLE : View.GONE);
        } else if (object instanceof GroupInfoBean) {
            updateGroupInfo(holder, (GroupInfoBean) object);
            initListenner(position, convertView, holder);
        } else if (object instanceof SurveyListBean.ListBean) {
            updateVote(holder, (SurveyListBean.ListBean) object);
            initListenner(position, convertView, holder);
        }
        return convertView;
    }

    /**
     * New listeners are attached on every bind, so the captured position matches the item a
     * recycled row now shows. A click does nothing while mOnClickListener is null.
     */
    private void initListenner(final int position, View convertView, final ViewHolder holder) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * An empty URL loads defaultIcon directly; otherwise the URL loads with defaultIcon as the
     * placeholder. isCircle adds the round center-crop transform in both cases, and a null iv
     * skips the method.
     */
    private void bindImageData(String iconUrl, ImageView iv, int defaultIcon, boolean isCircle) {
        if (iv != null) {
            if (TextUtils.isEmpty(iconUrl)) {
                if (isCircle) {
                    Glide.with(mContext).load(defaultIcon).transform(new GlideRoundTransformCenterCrop(mContext)).into(iv);
                } else {
                    Glide.with(mContext).load(defaultIcon).into(iv);
                }
            } else {
                if (isCircle) {
                    Glide.with(mContext).load(iconUrl)
                            .placeholder(defaultIcon)
                            .placeholder(defaultIcon)
                            .transform(new GlideRoundTransformCenterCrop(mContext))
                            .into(iv);
                } else {
                    Glide.with(mContext).load(iconUrl)
                            .placeholder(defaultIcon)
                            .placeholder(defaultIcon)
                            .into(iv);
                }
            }
        }
    }

    /**
     * Survey rows show the title as content, hide the name and format the cutoff time. Any status
     * other than 0 shows the over text in the live_video_btn color.
     */
    private void updateVote(ViewHolder holder, SurveyListBean.ListBean bean) {
        holder.tvContent.setText(bean.getTitle());
        holder.tvName.setVisibility(View.GONE);
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCutoffAt()));
        if (bean.getStatus() == 0) { //进行中
            holder.tvStatus.setText(mContext.getResources().getString(R.string.processing_1));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.over));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.live_video_btn));
        }
    }

    /**
     * The creation value is passed to setText without DateUtils formatting, unlike question and
     * survey rows.
     */
    private void updateGroupInfo(ViewHolder holder, GroupInfoBean bean) {
        holder.tvContent.setText(bean.getTitle());
        holder.tvTime.setText(bean.getCreatedAt());
        holder.tvName.setText(bean.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the icon registered for the position, or null when none has been bound for it.
     */
    private View getPlayIcon(int position) {
        View v = null;
        if (mPlayIconMap.containsKey(position)) {
            v = mPlayIconMap.get(position);
        }
        return v;
    }

    /**
     * Calls stopPlayAnim on every registered icon, including icons whose rows now show other
     * positions.
     */
    public void stopAllPlayAnim() {
        if(mPlayIconMap.size() >=1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                stopPlayAnim(entry.getValue());
            }
        }
    }

    /**
     * When the same index is tapped and a player exists, the player is stopped if playing, every
     * animation is cleared and the player is released, so a second tap stops playback. When no
     * player exists, playback starts again. A different index releases any current player first,
     * then starts the new audio. For example, tapping row 2 plays it, tapping row 2 again stops
     * it, and tapping row 5 during playback releases row 2's player and plays row 5.
     */
    private void togglePlay(Attachment voice,int needPlayIndex){
        if(mCurrentPlayIndex == needPlayIndex){
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                startPlayAnim(getPlayIcon( needPlayIndex));
            }
        }else{
            if(mPlayer != null){
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(voice);
            startPlayAnim(getPlayIcon( needPlayIndex));
        }
        // Recorded after either branch so that the next tap and the activity callback see this row
        // and attachment.
        mCurrentAttachment = voice;
        mCurrentPlayIndex = needPlayIndex;

    }

    /**
     * Stops only a playing player; the instance is kept until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
    }

    /**
     * Releasing and nulling the player makes the next startPlay create a fresh instance.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Unregisters the activity callback through removeDojob and drops the reference, even when
     * none was set.
     */
    public void releaseListener(){
        if(listActivity != null){
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * A null attachment or an empty URL shows a toast and leaves the player untouched. Otherwise
     * the method reuses or creates mPlayer, installs its listeners and prepares asynchronously, so
     * playback begins later in onPrepared.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Once preparation finishes, playback starts, the attachment is marked as playing and the
        // list is refreshed.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        // On completion the player is released and nulled, and the index is reset to -1, so the
        // next tap on any row takes the start path. Animations are stopped after the list refresh.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                mp.release();
                mPlayer = null;
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();


            }
        });
        // Returning false tells MediaPlayer the error was not handled, and MediaPlayer then
        // invokes the completion listener, which does the cleanup.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // An IOException from setDataSource is printed, and the player stays unprepared with no
        // playback.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setShowMaxOptions(int maxOptions){
        mShowMaxOptions = maxOptions;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        TextView tvContent;
        ImageView playIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvVoiceDuration;
        TextView tvReply;
        TextView tvStatus;
        ViewGroup playLayout;
        public ImageView ivImage;
        public View llInfo;
        public ImageView ivAvatar;
        public View rlNotice;
        ImageView ivPriority;     // 重要
    }
}
