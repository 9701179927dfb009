/*
 * Lists recorded audio clips; each row shows a duration, a delete button and a play view that
 * animates while its clip plays. Taps become onPlay, onStop and onRemove calls on an
 * OnAudioListener, which does the actual playback. mPlayList records which row's play view is
 * animating, and mCurrentPosition and mCurrentAttachment remember the last tapped row. Rebinding a
 * row replays its animation state from the Attachment's playing flag, and onPlayCompletion ends
 * it. Two detail-screen host activities get a callback that restarts the current clip when
 * voiceSpeakOn reports false.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioAdapter<T> extends MyBaseAdapter<T> implements PlayCallback {

    private OnAudioListener mOnAudioListener;
    /**
     * Maps a row position to that row's play view while its animation runs; a tap to play clears
     * the map first, so after a play tap it holds a single entry.
     */
    private Map<Integer, View> mPlayList = new HashMap<>();
    /**
     * True by default, which shows the delete button on every row.
     */
    private boolean isEdit = true;
    private Attachment mCurrentAttachment = null;
    /**
     * Stays -1 until the first row tap.
     */
    private int mCurrentPosition = -1;

    public AudioAdapter(Context mContext, List<T> mDataSet) {
        super(mContext, mDataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_record_audio, null);
            holder = new ViewHolder();
            holder.playView = convertView.findViewById(R.id.iv_audio_play);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_audio_duration);
            holder.delView = convertView.findViewById(R.id.iv_del_audio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(isEdit)
            holder.delView.setVisibility(View.VISIBLE);
        else
            holder.delView.setVisibility(View.GONE);
        // mItemWidth and mItemHeight are inherited; the row is resized only when both are
        // positive.
        if (mItemWidth > 0 && mItemHeight > 0)
            updateViewSize(convertView, mItemWidth, mItemHeight);
        final Object item = getItem(position);
        if (item != null) {
            if (item instanceof FileBean) {
                FileBean fileBean = (FileBean) item;
                holder.durationView.setText(fileBean.getSeconds() + "s");
            } else if (item instanceof Attachment) {
                Attachment attachment = (Attachment) item;
                String duration = attachment.getDuration();
                String seconds = attachment.getSeconds();
                String fileName = attachment.getFileName();
                // Duration text falls back from duration to seconds to file name, each shown with
                // an "s" suffix.
                if (!TextUtils.isEmpty(duration)) {
                    holder.durationView.setText(duration + "s");
                } else if (!TextUtils.isEmpty(seconds)) {
                    holder.durationView.setText(seconds + "s");
                } else {
                    holder.durationView.setText(fileName + "s");
                }
                // Only Attachment rows sync their animation when bound.
                updatePlayAnim(position, (Attachment) item);
            }
            // Final copy so the click listener can reach this row's play view.
            final ViewHolder clickHolder = holder;

            holder.delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAudioListener != null)
                        mOnAudioListener.onRemove(position);
                }
            });
            // A tap on a row already in mPlayList stops that row and removes its entry. Any other
            // tap stops every animating row, clears the map, then plays this row and records its
            // play view. Both paths act only when a listener is set. Without one, a tap just
            // records mCurrentPosition and, in the play path, marks the attachment as playing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentPosition = position;
                    if (mPlayList != null && mPlayList.containsKey(position)) {
                        if (mOnAudioListener != null) {
                            mOnAudioListener.onStop(position);
                            final View view = mPlayList.remove(position);
                            stopPlayAnim(view);
                            if (item instanceof Attachment) {
                                Attachment voice = (Attachment) item;
                                voice.setPlaying(false);
                                mCurrentAttachment = voice;
                            }
                        }
                    } else {
                        for (T o : mDataSet) {
                            if (o instanceof Attachment) {
                                Attachment voice = (Attachment) o;
                                if (voice.isPlaying())
                                    voice.setPlaying(true);
                            }
                        }
                        if (item instanceof Attachment) {
                            Attachment voice = (Attachment) item;
                            // 当前需要播放的内容
                            voice.setPlaying(true);
                            mCurrentAttachment = voice;
                        }
                        if (mOnAudioListener != null) {
                            if (mPlayList.size() > 0) {
                                for (Map.Entry<Integer, View> entry : mPlayList.entrySet()) {
                                    mOnAudioListener.onStop(entry.getKey());
                                    stopPlayAnim(entry.getValue());
                                }
                                mPlayList.clear();
                            }
                            mOnAudioListener.onPlay(position);
                            mPlayList.put(position, clickHolder.playView);
                            startPlayAnim(clickHolder.playView);
                            if (item instanceof Attachment) {
                                Attachment attachment = (Attachment) item;
                                attachment.setPlaying(true);
                                mCurrentAttachment = attachment;
                            }
                        }
                    }
                }
            });
        }
        // Registers a new callback on the host activity on every getView call, replacing the
        // previous one. When voiceSpeakOn gets false, the last tapped row is still in mPlayList
        // and its attachment is playing, the callback stops and restarts that clip and its
        // animation.
        if(mContext instanceof GroupQuestionDetailsActivity){
            GroupQuestionDetailsActivity listActivity = (GroupQuestionDetailsActivity)mContext;
            listActivity.setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean flag) {
                    if(!flag){
                        if(mPlayList != null && mPlayList.containsKey(mCurrentPosition) &&
                                mCurrentAttachment.isPlaying()){
                            stopPlayAnim(mCurrentPosition);
                            mOnAudioListener.onStop(mCurrentPosition);
                            mOnAudioListener.onPlay(mCurrentPosition);
                            startPlayAnim(mPlayList.get(mCurrentPosition));
                        }
                    }
                }
            });
        }else if( mContext instanceof GroupEventsDetailsActivity){
            GroupEventsDetailsActivity listActivity = (GroupEventsDetailsActivity)mContext;
            listActivity.setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean flag) {
                    if(!flag){
                        if(mPlayList != null && mPlayList.containsKey(mCurrentPosition) &&
                                mCurrentAttachment.isPlaying()){
                            stopPlayAnim(mCurrentPosition);
                            mOnAudioListener.onStop(mCurrentPosition);
                            mOnAudioListener.onPlay(mCurrentPosition);
                            startPlayAnim(mPlayList.get(mCurrentPosition));
                        }
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Each bound Attachment row first stops every animation in mPlayList. It then restarts its own
     * animation only if the attachment is marked playing and its position has an entry. A row that
     * is not playing has its animation stopped.
     */
    private void updatePlayAnim(int position, Attachment item) {
        // 当前每个item都会走到这里，在此处执行所有的Anim的下线功能
        for (Map.Entry entry : mPlayList.entrySet()) {
            stopPlayAnim((int) entry.getKey());
        }

        if (item != null) {
            if (item.isPlaying()) {
                if (mPlayList.containsKey(position)) {
                    startPlayAnim(mPlayList.get(position));
                }
            } else {
                stopPlayAnim(position);
            }
        }
    }

    private class ViewHolder {
        public View playView;
        public TextView durationView;
        public View delView;
    }

    public void setOnAudioListener(OnAudioListener mOnAudioListener) {
        this.mOnAudioListener = mOnAudioListener;
    }

    public interface OnAudioListener {
        void onRemove(int position);

        void onPlay(int position);

        void onStop(int position);
    }

    /**
     * 停止播放动画
     */
    public void stopPlayAnim(int position) {
        // Positions without an entry are ignored; the entry itself stays in the map.
        if (mPlayList != null && mPlayList.containsKey(position)) {
            View view = mPlayList.get(position);
            stopPlayAnim(view);
        }
    }

    /**
     * Affects rows only as they are rebound; no redraw is requested.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Stops the finished row's animation and clears the playing flag of the last tapped
     * attachment; the mPlayList entry for that position remains.
     */
    @Override
    public void onPlayCompletion(int position, int subPosition) {
        stopPlayAnim(position);
        // Skipped if playback completes before any Attachment item has been clicked, because
        // mCurrentAttachment is still null.
        if (mCurrentAttachment != null)
            mCurrentAttachment.setPlaying(false);
    }
}
