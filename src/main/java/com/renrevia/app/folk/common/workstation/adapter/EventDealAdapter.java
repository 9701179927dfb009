/*
 * Binds each AssignRecordBean to an event_deal_item row and plays the voice attachment of records
 * that have no text content. The playback state lives in the adapter: one MediaPlayer, a map from
 * row position to its play_icon view, and the index and attachment last toggled. A tap goes
 * through togglePlay, which stops or replaces the current player and then calls startPlay and
 * startPlayAnim. When a clip completes, the player is released and every animation stops.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventDealAdapter extends BaseQuickAdapter<AssignRecordBean, BaseViewHolder> {
    /**
     * startPlay creates the player when needed and releasePlay sets it back to null, so null means
     * no clip is loaded; togglePlay relies on this to tell a stop from a start.
     */
    private MediaPlayer mPlayer;
    /**
     * Filled in convert for rows that have audio and only read after that. stopAllPlayAnim walks
     * every entry, so icons kept under older positions are stopped too.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * -1 matches no row, so the first tap always takes the other-row branch of togglePlay.
     */
    private int mCurrentPlayIndex = -1;
    private Attachment mCurrentAttachment = null;
    public EventDealAdapter(@Nullable List<AssignRecordBean> data) {
        super(R.layout.event_deal_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, final AssignRecordBean item) {

        String name = item.name;
        // Names longer than 6 characters are cut: a 9-character name shows its first 6 plus "...",
        // while a 6-character name is shown whole.
        if(item.name != null && item.name.length() >6) {
            name = name.substring(0, 6) + "...";
        }
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_reply, item.status);
        helper.setText(R.id.tv_fenlei, item.title);
        helper.setText(R.id.tv_title, item.content);
        helper.setText(R.id.tv_time, DateUtils.getFormatTime(item.assignCreatedAt));
        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.createdAt));

        // Text content wins. The play area shows only when content is null or empty and the
        // attachment has at least one audio entry, and only the first entry is used.
        if (item.content != null && !item.content.equals("")) {
            helper.setVisible(R.id.tv_title, true);
            helper.setVisible(R.id.play_layout, false);
        }else {
            helper.setVisible(R.id.tv_title, false);
            helper.setVisible(R.id.play_layout, false);
            AttachmentData attachment = item.attachment;
            if(attachment != null) {
                final List<Attachment> audios = attachment.getAudio();
                if(audios != null && audios.size()>0) {
                    helper.setVisible(R.id.play_layout, true);
                    // Stored under the layout position at bind time, while the click passes
                    // getAdapterPosition at tap time; togglePlay looks the icon up by that second
                    // value.
                    mPlayIconMap.put(helper.getPosition(), helper.getView(R.id.play_icon));
                    helper.getView(R.id.play_layout)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    togglePlay(audios.get(0), helper.getAdapterPosition());

                                }
                            });
                    String seconds = audios.get(0).getSeconds();
                    if(TextUtils.isEmpty(seconds)) {
                        seconds = "0";
                    }
                    // A missing duration is turned into "0" first, so the label reads "0s" instead
                    // of "nulls" or "s".
                    helper.setText(R.id.tv_voice_duration, seconds+"s");
                }
            }
        }

        if(mContext instanceof BaseActivity) {
            BaseActivity listActivity = (BaseActivity) mContext;
            // Called on every bind, each time with a new callback that works on this adapter's
            // shared player state.
            listActivity.setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean b) {
                    // On false, a playing clip is stopped and released, then the same attachment
                    // starts again from the start on a fresh player with its row's animation. If
                    // nothing is playing, nothing happens.
                    if(!b) {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            stopPlay();
                            stopAllPlayAnim();
                            releasePlay();
                            View playIcon = getPlayIcon(mCurrentPlayIndex);
                            LogUtils.e("播放动画的position:" + mCurrentPlayIndex+"，"+"播放动画的对象:"+playIcon.toString());
                            startPlayAnim(playIcon);
                            startPlay(mCurrentAttachment);
                        }
                    }
                }
            });
        }

        if(item.isRead == 0) {
            helper.setVisible(R.id.badge, true);
        }else {
            helper.setVisible(R.id.badge, false);
        }
        // 按事件类别设置分类图标
        if (item.entityCategory == 9) {
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_kswd);
        }else if (item.entityCategory == 10) {
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_bxxx);
        }else if (item.entityCategory == 11) {
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_jftj);
        }else if (item.entityCategory == 16) {
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_qtsj);
        }else if (item.entityCategory == 23) {
            helper.setImageResource(R.id.iv_fenlei, R.drawable.ic_disaster);
        }else if (item.entityCategory == 32) {
            helper.setImageResource(R.id.iv_fenlei, R.drawable.icon_liushou);
        }else if (item.entityCategory == 34) {
            helper.setImageResource(R.id.iv_fenlei, R.drawable.icon_liushou);
        }

        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into(
                (ImageView) helper.getView(R.id.iv_avatar)
        );
    }

    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            Iterator<Map.Entry<Integer, View>> iterator = mPlayIconMap
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, View> next = iterator
                        .next();
                stopPlayAnim(next.getValue());
            }
        }
    }

    public void startPlay(final Attachment voice) {
        if(voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if(mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            // The listeners are set again on each call because each one captures this call's
            // voice, whose playing flag it updates.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only once the asynchronous preparation finishes;
                    // notifyDataSetChanged then rebinds every row.
                    mPlayer.start();
                    voice.setPlaying(true);
                    notifyDataSetChanged();
                }
            });
            // 播放完后停止动画
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // The player is released and dropped once playback completes.
                    releasePlay();
                    notifyDataSetChanged();

                    // Runs after releasePlay, so mPlayer is already null and the next tap on the
                    // same row takes the start path.
                    stopAllPlayAnim();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener as well,
                    // which releases the player and stops the animations.
                    return false;
                }
            });
            try {

                // Every caller releases the old player first, so this is always a fresh player in
                // the idle state that setDataSource requires.
                mPlayer.setDataSource(voice.getUrl());
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }

    private void togglePlay(final Attachment voice, int needPlayIndex) {

        // Same row tapped again. A non-null player means a clip is still loaded, so it is stopped
        // and released. A null player means the last clip already finished, so it plays again.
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
                View playIcon = getPlayIcon(needPlayIndex);
                LogUtils.e("播放动画的position:" + needPlayIndex + "，" + "播放动画的对象:" + playIcon.toString());
                startPlayAnim(playIcon);
            }
        } else {

            // A different row: any current clip is stopped and released before the new one starts,
            // so at most one clip plays.
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();

            startPlay(voice);
            View playIcon = getPlayIcon(needPlayIndex);
            LogUtils.e("播放动画的position:" + needPlayIndex + "，" + "播放动画的对象:" + playIcon.toString());
            startPlayAnim(playIcon);

        }
        // Recorded on both paths. For example, row 5 tapped three times plays, then stops, then
        // plays again.
        mCurrentAttachment = voice;
        mCurrentPlayIndex = needPlayIndex;

    }

    public void startPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.start();
                }
            }
        }
    }

    public void stopPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.stop();
                    // Selecting frame 0 after stopping puts the icon back in its resting frame
                    // instead of wherever the animation paused.
                    animationDrawable.selectDrawable(0);
                }
            }
        }
    }


    public void stopPlay() {
        if(mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    public void releasePlay() {
        // Setting the field to null after release lets startPlay and togglePlay read null as no
        // clip loaded.
        if(mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
