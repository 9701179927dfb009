/*
 * Renders a list of published or favourited items as rows with a title, a time, a source, a
 * thumbnail, a category label, a delete or unfavorite button and an optional voice clip.
 * onBindViewHolder fills each row, passing image choice to bindImageData and the info block's top
 * margin to calculateMargin once the title has been laid out. A single shared MediaPlayer plays
 * one clip at a time. mCurrentPlayIndex and mPlayIconMap tie the playing position to its row's
 * icon, so the animation can be restored when rows rebind. setType decides which action the row
 * button fires, and releasePlay and releaseListener free the player and the activity callback.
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
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我发布的 Adapter
 */
public class MyPublishAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Length limit passed with the source text to CommonUtil.getText when the source column is
     * bound.
     */
    private static final int MAX_NAME_LEN = 5;
    /**
     * Values for mType; since an int field starts at 0, an adapter never given setType behaves as
     * TYPE_PUBLISH.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_FAVOURITE = 1;


    private OnActionListener<T> mOnActionListener;
    private BaseActivity listActivity;
    private MediaPlayer mPlayer;
    /**
     * Position of the row whose clip was last toggled; -1 means none, and it is reset to -1 when a
     * clip finishes.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Maps a position to the play icon last bound there; rebinding a position overwrites its
     * entry, so one recycled view can sit under several keys, which is why stopAllPlayAnim walks
     * every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Attachment last passed to togglePlay, kept so the voiceSpeakOn callback can restart the same
     * clip.
     */
    private Attachment mCurrentAttachment = null;

    private int mType;
    private static final String TAG = MyPublishAdapter.class.getSimpleName();

    public MyPublishAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_publish_list_item, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Rows are expected to hold PublishInfoItem values; any other type leaves obj null.
        final T t = mDataSet.get(position);
        PublishInfoItem obj = null;
        if (t instanceof PublishInfoItem) {
            obj = (PublishInfoItem) t;
        }
        if (holder instanceof InfoViewHolder) {

            final InfoViewHolder infoHolder = (InfoViewHolder) holder;

            //info,title

            infoHolder.tvTitle.setText(obj != null ? obj.getTitle() : "");
            if (TextUtils.isEmpty(obj.getTitle())) {
                infoHolder.tvTitle.setVisibility(View.GONE);
            } else {
                infoHolder.tvTitle.setVisibility(View.VISIBLE);
            }

            //created
            infoHolder.tvCreated.setText(obj != null ? DateUtils.getFormatTime(obj.getCreatedAt()) : "");

            //source
            String source = "";
            if (obj != null) {
                source = CommonUtil.getText(obj.getSource(), MAX_NAME_LEN, true);
            }
            infoHolder.tvSource.setText(source);

            //image
            bindImageData(obj, infoHolder);

            // getLineCount is only meaningful after layout, so the margin is computed in a
            // pre-draw pass; a hidden title never gets lines, so GONE also counts as ready; the
            // listener then removes itself, and returning true lets the frame draw.
            infoHolder.tvTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = infoHolder.tvTitle.getLineCount();
                    if (lineCount > 0 || infoHolder.tvTitle.getVisibility() == View.GONE) {
                        calculateMargin(infoHolder);
                        infoHolder.tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });

            // The brief is shown only when non-empty, and the text is set only in that case.
            if (TextUtils.isEmpty(obj.brief)) {
                infoHolder.tv_brief.setVisibility(View.GONE);
            } else {
                infoHolder.tv_brief.setText(obj.brief);
                infoHolder.tv_brief.setVisibility(View.VISIBLE);
            }

            List<Attachment> audios = null;
            AttachmentData attachment = obj.attachment;
            if (attachment != null) {
                attachment.getImages();
                audios = attachment.getAudio();
            }

            // Registers this row's icon so togglePlay and the rebind below can animate it by
            // position.
            mPlayIconMap.put(position, infoHolder.playIcon);

            // On rebind only the row at mCurrentPlayIndex animates, and only while the player is
            // actually playing; every other row resets its icon to the first frame.
            if (mPlayer != null && mPlayer.isPlaying() && position == mCurrentPlayIndex) {
                startPlayAnim(getPlayIcon(position));
            } else {
                stopPlayAnim(getPlayIcon(position));
            }
            // The voice bar appears only when the item has at least one audio attachment and no
            // title; only the first clip is ever played.
            if (audios != null && audios.size() >= 1 && TextUtils.isEmpty(obj.getTitle())) {
                infoHolder.playLayout.setVisibility(View.VISIBLE);
                final List<Attachment> finalAudios = audios;
                infoHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time, so a tap toggles the index this
                        // row held when it was last bound.
                        togglePlay(finalAudios.get(0), position);
                    }
                });
                String seconds = audios.get(0).getSeconds();
                // A missing duration is shown as "0s".
                if (TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }
                infoHolder.tvVoiceDuration.setText(seconds + "s");
                if (mContext instanceof BaseActivity) {
                    listActivity = (BaseActivity) mContext;
                    // Each bind of a voice row replaces the activity's callback. On
                    // voiceSpeakOn(false) during playback it stops and frees the player, then
                    // plays mCurrentAttachment from the start on a fresh player and animates the
                    // current row's icon.
                    listActivity.setDojob(new BaseActivity.Dojob() {
                        @Override
                        public void voiceSpeakOn(Boolean b) {
                            if (!b && mPlayer != null && mPlayer.isPlaying()) {
                                stopPlay();
                                stopAllPlayAnim();
                                releasePlay();

                                startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                                startPlay(mCurrentAttachment);
                            }
                        }
                    });
                }
            } else {
                infoHolder.playLayout.setVisibility(View.GONE);
            }

            // The button label follows mType; any other value keeps whatever text the layout or a
            // previous bind left.
            if (mType == TYPE_FAVOURITE) {
                infoHolder.tvDelete.setText(R.string.unfavorite);
            } else if (mType == TYPE_PUBLISH) {
                infoHolder.tvDelete.setText(R.string.delete);
            }
            //delete button
            infoHolder.vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null) {
                        if (mType == TYPE_PUBLISH) {
                            mOnActionListener.onDelete(position, t);
                        } else if (mType == TYPE_FAVOURITE) {
                            mOnActionListener.onCollect(position, t);
                        }

                    }
                }
            });
            // A non-empty category shows the label; an unrecognised code stays visible but with
            // empty text.
            String categoryCode = obj.getCategory();
            if (TextUtils.isEmpty(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setVisibility(View.GONE);
            } else {
                ((InfoViewHolder) holder).tvCategory.setVisibility(View.VISIBLE);
            }
            if ("Moment".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText(R.string.moment);
            } else if ("Activity".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText(R.string.activity);
            } else if ("Vote".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText(R.string.vote);
            } else if ("Info".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText(R.string.info);
            } else if ("InfoVillage".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText(R.string.info_village);
            } else if ("InfoParty".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText(R.string.info_party);
            } else if ("Notice".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText(R.string.Notice);
            } else if ("Question".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText("问答");
            } else if ("PsychologicalConsulting".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText("心理咨询");
            } else if ("LegalAdvice".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText("法律咨询");
            } else if ("Conflict".equals(categoryCode)) {
                ((InfoViewHolder) holder).tvCategory.setText("纠纷调解");
            } else {
                ((InfoViewHolder) holder).tvCategory.setText("");
            }
        }
    }


    /**
     * Flips the editable flag of the item at position and clears it on every other item, so at
     * most one item is editable. Example with three items: calling with 1 sets item 1 true and
     * items 0 and 2 false; calling with 1 again sets it back to false.
     */
    private void updateEditStatus(int position) {
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                T t = mDataSet.get(i);
                if (t instanceof PublishInfoItem) {
                    PublishInfoItem item = (PublishInfoItem) t;
                    if (i == position) {
                        item.setEditable(!item.isEditable());
                    } else {
                        item.setEditable(false);
                    }
                }
            }
        }
    }

    /**
     * Sets the top margin of vInfo and resets its size to wrap content. Only when the small icon
     * shows without the big image and the title has fewer than 2 lines is margin_top_2 used;
     * otherwise margin_top_1 is used. Example: a small icon with a one-line title gives
     * margin_top_2, and the same item with a three-line title gives margin_top_1.
     */
    private void calculateMargin(InfoViewHolder holder) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.vInfo.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int lineCount = holder.tvTitle.getLineCount();
        if (holder.ivIcon.getVisibility() == View.VISIBLE && holder.ivBigImage.getVisibility() == View.GONE) {
            if (lineCount < 2) {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_2);
            } else {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
            }
        } else {
            lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
        }
        holder.vInfo.setLayoutParams(lp);
    }

    /**
     * Chooses between the big image and the small icon. An item with no title and no audio gets
     * the big image, and anything else gets the small icon; either is hidden when the thumb URL is
     * empty. Glide then loads the thumb into whichever one is visible.
     */
    private void bindImageData(PublishInfoItem obj, InfoViewHolder holder) {
        final String thumb = obj.getThumb();

        holder.tvTitle.setText(obj.getTitle());


        if (TextUtils.isEmpty(obj.getTitle()) && (obj.attachment == null || obj.attachment.getAudio() == null
                || obj.attachment.getAudio().isEmpty())) { //没有标题
            holder.tvTitle.setVisibility(View.GONE);
            //显示大图
            holder.ivIcon.setVisibility(View.GONE);
            if (TextUtils.isEmpty(thumb)) {
                holder.ivBigImage.setVisibility(View.GONE);
            } else {
                holder.ivBigImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivBigImage.setVisibility(View.GONE);
            //显示小图
            if (TextUtils.isEmpty(thumb)) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
            }
        }
        // Both images cannot be visible at once, since each branch above hides the other, so
        // checking ivIcon first picks the only visible one.
        ImageView imageView = null;
        if (holder.ivIcon.getVisibility() == View.VISIBLE) {
            imageView = holder.ivIcon;
        } else if (holder.ivBigImage.getVisibility() == View.VISIBLE) {
            imageView = holder.ivBigImage;
        }
        if (imageView != null) {
            Glide.with(mContext).load(thumb).dontAnimate()
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder).into(imageView);
        }
    }

    /**
     * Returns null for a position never bound, including -1; the animation methods ignore null
     * views.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }

    /**
     * Caches the row's child views once per inflated item so binding avoids repeated findViewById
     * calls.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        ImageView ivBigImage;
        TextView tvCreated;
        TextView tvCategory;
        TextView tvSource;
        View vInfo;
        View vDelete;
        TextView tvDelete;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tv_brief;

        public InfoViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivBigImage = (ImageView) itemView.findViewById(R.id.iv_big_image);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            tvSource = (TextView) itemView.findViewById(R.id.tv_source);
            vInfo = itemView.findViewById(R.id.v_info);

            vDelete = itemView.findViewById(R.id.v_delete);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);

            playLayout = (ViewGroup) itemView.findViewById(R.id.play_layout);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            tv_brief = (TextView) itemView.findViewById(R.id.tv_brief);
        }
    }


    /**
     * Resets every registered icon, because the map can hold stale positions that share one
     * recycled view.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                stopPlayAnim(entry.getValue());
            }
        }
    }

    /**
     * With the same index and a live player, a tap stops and releases it, so a second tap ends
     * playback. With the same index and no player (the clip finished or was released), a tap plays
     * it again. With a different index, the old player is torn down first. Example: from idle,
     * tapping row 2 starts it (-1 differs from 2); a second tap releases it; a third finds mPlayer
     * null and starts it again.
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
        mCurrentAttachment = voice;
        mCurrentPlayIndex = needPlayIndex;
    }


    /**
     * stop is called only while playing, so an idle or preparing player is left alone.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field makes the next startPlay build a new player.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Detaches the callback this adapter set on the activity and drops the reference.
     */
    public void releaseListener() {
        if (listActivity != null) {
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * Reuses the current player or creates one, wires its listeners and prepares the URL
     * asynchronously. A null voice or an empty URL shows a toast instead.
     */
    public void startPlay(final Attachment voice) {
        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    voice.setPlaying(true);
                    // Rebinding every row lets onBindViewHolder start the icon animation of
                    // mCurrentPlayIndex now that the player is playing.
                    notifyDataSetChanged();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // The finished player is released and dropped. Index -1 makes the next
                    // tap on any row start fresh.
                    mp.release();
                    mPlayer = null;
                    notifyDataSetChanged();
                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false from MediaPlayer's error listener makes the player call its
                    // completion listener, so an error goes through the same cleanup.
                    return false;
                }
            });
            try {
                mPlayer.setDataSource(voice.getUrl());
                // Playback starts in the prepared listener; if setting the source throws, the
                // error is only printed and nothing plays.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    //管理类型
    public void setType(int type) {
        // Expects TYPE_PUBLISH or TYPE_FAVOURITE, which set both the button label and the callback
        // it fires.
        this.mType = type;
    }


    /**
     * Receives the row button's action with the row position and its item; which method fires
     * depends on mType.
     */
    public interface OnActionListener<T> {
        void onDelete(int position, T t);

        void onCollect(int position, T t);
    }

    public void setOnActionListener(OnActionListener<T> listener) {
        mOnActionListener = listener;
    }

    /**
     * Stops a frame-animation background and shows its first frame; views whose background is not
     * an AnimationDrawable are ignored.
     */
    public void stopPlayAnim(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null && background instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) background;
                anim.stop();
                anim.selectDrawable(0);
            }
        }
    }

    /**
     * Reports whether the view's frame-animation background is running; false for null views or
     * other backgrounds.
     */
    public boolean isPlayAnim(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null && background instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) background;
                return anim.isRunning();
            }
        }
        return false;
    }

    /**
     * Starts the view's frame-animation background; stopPlayAnim resets it to the first frame, so
     * the animation begins from there.
     */
    public void startPlayAnim(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null && background instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) background;
                anim.start();
            }
        }
    }
}
