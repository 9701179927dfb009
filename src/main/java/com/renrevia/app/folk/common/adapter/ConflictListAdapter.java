/*
 * Binds conflict records to list rows and plays a row's first voice attachment through one shared
 * MediaPlayer. getView fills each row from a ConflictBean, records the row's play icon by
 * position, and wires a tap on the voice area to togglePlay. togglePlay, startPlay, stopPlay and
 * releasePlay then share mPlayer, mCurrentPlayIndex and currentAttachment to decide whether to
 * stop, replay or switch playback. When the context is a ConflictsResolveActivity, getView also
 * registers a callback that restarts the current voice when the speaker is switched off, and
 * releaseListener removes that callback again.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ConflictsResolveActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConflictListAdapter<T> extends MyBaseAdapter {

    /**
     * Shared by every row; it is null whenever nothing is prepared or playing, because releasePlay
     * and the completion listener both clear it.
     */
    private MediaPlayer mPlayer;
    /**
     * Position of the row last toggled, or -1 before any tap and after playback completes;
     * togglePlay compares it with the tapped position to choose its branch.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Play icon view per list position, filled in getView and walked in full by stopAllPlayAnim.
     */
    private HashMap<Integer,View> mPlayIconMap = new HashMap<Integer,View>();
    /**
     * Attachment from the last togglePlay call, which the speaker callback restarts.
     */
    private Attachment currentAttachment = null;
    /**
     * Taken from mContext in getView and cleared again by releaseListener.
     */
    private ConflictsResolveActivity listActivity;

    public ConflictListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.conflict_resolve_received_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvParty = (TextView) convertView.findViewById(R.id.tv_party);
            viewHolder.tvTarget = (TextView) convertView.findViewById(R.id.tv_target);
            viewHolder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            viewHolder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind, so the map holds the icon view last bound to this position.
        mPlayIconMap.put(position, viewHolder.playIcon);

        Object object = getItem(position);
        if (object instanceof ConflictBean) {
            final ConflictBean conflict = (ConflictBean) object;
            updateImageData(conflict.getIcon(),viewHolder.ivAvatar, R.drawable.ic_avatar);
            viewHolder.tvContent.setText(conflict.getContent());

            String data = DateUtils.getDateTimeStrFromEpoch(conflict.getCreatedAt());
            viewHolder.tvTime.setText(data);

            viewHolder.tvName.setText(conflict.getUsername());
            viewHolder.tvName.setVisibility(View.VISIBLE);
            String statusDesc = conflict.getStatusDesc();
            viewHolder.tvStatus.setText(statusDesc);
            // Statuses above 2 are shown in blue_light; all others, including 0 to 2 and negative
            // values, are shown in yellow02.
            if (conflict.getStatus() > 2) {
                viewHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.blue_light));
            } else {
                viewHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.yellow02));
            }

            final ConflictBean.ConflictTarget target = conflict.getTarget();
            final ConflictBean.ConflictTarget client = conflict.getClient();

            // A missing target or client clears the text, otherwise a recycled row would keep the
            // previous item's name.
            if (target != null) {
                viewHolder.tvTarget.setText(target.getUsername());
            }else{
                viewHolder.tvTarget.setText("");
            }
            viewHolder.tvParty.setText((client != null) ? client.getUsername() : "");

            List<Attachment> audios = null;
            final AttachmentData attachment = conflict.getAttachment();
            if (null != attachment) {
                audios = attachment.getAudio();
            }

            // Text content takes precedence: with content the play area is hidden even if audio
            // exists, and only empty content falls through to the audio check.
            if (!TextUtils.isEmpty(conflict.getContent())) {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.playLayout.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);

                // Only the first audio attachment is shown and played; the listener captures this
                // row's position so togglePlay can compare it with mCurrentPlayIndex.
                if (audios != null && audios.size() >= 1) {

                    viewHolder.playLayout.setVisibility(View.VISIBLE);
                    final List<Attachment> finalAudios = audios;
                    viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            togglePlay(finalAudios.get(0),position);
                        }
                    });

                    // An empty or null seconds value is shown as 0s; for example "12" displays as
                    // 12s.
                    String second = audios.get(0).getSeconds();
                    if (TextUtils.isEmpty(second)) {
                        second = "0";
                    }
                    viewHolder.tvVoiceDuration.setText(second + "s");
                } else {
                    viewHolder.playLayout.setVisibility(View.GONE);
                }
            }

            // Registers the speaker callback on the activity; releaseListener undoes it through
            // removeDojob.
            if (mContext instanceof  ConflictsResolveActivity ){

                listActivity = (ConflictsResolveActivity)mContext;
                listActivity.setDojob(new BaseActivity.Dojob() {

                    @Override
                    public void voiceSpeakOn(Boolean voiceOn) {

                        // 扬声器关闭时，重新开始当前语音的播放
                        if (!voiceOn && mPlayer != null && mPlayer.isPlaying()) {
                            // Restarting means a full teardown: the old player is stopped and
                            // released, all icons are reset, the current row's icon is animated
                            // again, and startPlay builds a fresh player for currentAttachment
                            // from the beginning.
                            stopPlay();
                            stopAllPlayAnim();
                            releasePlay();
                            startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                            startPlay(currentAttachment);
                        }
                    }
                });
            }

            // Taps on the whole row are forwarded by position to mOnClickListener if one is set;
            // taps on the play area go to its own listener instead.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnClickListener != null){
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Status 1 and status 3 each select their own text; every other status, including 2, keeps the
     * initial text.
     */
    private String getStatusDesc(int status) {

        String desc = "匹配中";
        switch (status) {

            case 1:
                desc = "已匹配";
                break;

            case 3:
                desc = "已完成";
                break;

            default:
                break;
        }

        return desc;
    }

    /**
     * Returns null for a position that was never bound, and that null is what startPlayAnim then
     * receives.
     */
    private View getPlayIcon(int position) {
        View playIcon = null;
        if (mPlayIconMap.containsKey(position)) {
            playIcon = mPlayIconMap.get(position);
        }
        return playIcon;
    }

    // 停止所有录音图标动画
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1){
            Iterator iter = mPlayIconMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                stopPlayAnim((View)entry.getValue());
            }
        }
    }

    /**
     * Trace: tapping row 3 while idle takes the else branch and starts it; tapping row 3 again
     * stops and releases the player, leaving mPlayer null; a third tap finds mPlayer null and
     * replays. Tapping row 5 while row 3 plays first stops and releases row 3's player.
     */
    private void togglePlay(Attachment voice,int needPlayIndex) {
        //需要播放与当前播放相同的listview item
        if(mCurrentPlayIndex == needPlayIndex){

            //已有播放器
            if (mPlayer != null) {
                //正在播放
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                //重新播放
                stopAllPlayAnim();
                startPlay(voice);
                startPlayAnim(getPlayIcon(needPlayIndex));
            }

        }else{
            //某一个item正在播放
            if (mPlayer != null){
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(voice);
            startPlayAnim(getPlayIcon(needPlayIndex));
        }
        //重置正在播放的listview item
        mCurrentPlayIndex = needPlayIndex;
        // Recorded after every branch, including the stop branch, so the speaker callback has an
        // attachment to restart.
        currentAttachment = voice;
    }

    /**
     * Stops without releasing; togglePlay follows with releasePlay so that the next startPlay
     * builds a new player.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
    }

    /**
     * Setting mPlayer to null is the signal that togglePlay and the speaker callback test to tell
     * whether a player exists.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Detaches the speaker callback from the activity so the activity no longer calls into this
     * adapter.
     */
    public void releaseListener() {

        if (listActivity != null) {
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * Preparation is asynchronous: start, the playing flag and the list refresh happen only in
     * onPrepared. A null voice or empty URL shows a toast and leaves the player untouched. An
     * IOException from setDataSource is only printed, leaving the player created but not prepared.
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
                    notifyDataSetChanged();
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // The player is released and cleared on completion, so the next tap on this row
                    // counts as a replay.
                    releasePlay();
                    notifyDataSetChanged();
                    // Reset to -1 so the next tap on any row, this one included, takes
                    // togglePlay's switch branch.
                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener too, which
                    // releases the player and resets the row state.
                    return false;
                }
            });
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

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {

        public ImageView ivAvatar;
        TextView tvContent;
        public TextView tvParty;
        public TextView tvTarget;
        TextView tvVoiceDuration;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvName;
        TextView tvStatus;
        TextView tvTime;
    }
}
