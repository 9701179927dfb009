/*
 * Binds question items into list rows showing the author, a formatted time, two lines of content,
 * a reply count and an avatar, and passes row taps by position to the base adapter's click
 * listener. It also holds single-voice playback state: one MediaPlayer, the index of the row that
 * owns it, and a map from row position to that row's play icon. With these, togglePlay, startPlay,
 * stopPlay and releasePlay start and stop the sound and the icon animation together. The player's
 * prepared and completion callbacks update the attachment's playing flag and refresh the list.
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
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.moment.QuestionData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleQuestionAdapter<T> extends MyBaseAdapter {

    /**
     * Null whenever no voice is loaded, because releasePlay sets it back to null; togglePlay uses
     * that null to tell a restart on the same row from a stop.
     */
    private MediaPlayer mPlayer;
    //  正在播放语音的位置
    private int mCurrentPlayIndex = -1;

    //  保存播放icon的view
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public SimpleQuestionAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once, then the holder is stored
        // in the view's tag so a recycled row skips the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.simple_question_item, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvReplyDesc = (TextView) convertView.findViewById(R.id.tv_reply_desc);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        updateStyle(convertView, position);

        holder.tvContent.setMaxLines(2);

        // Rows are recycled, so one ImageView can be stored under several positions; getPlayIcon
        // returns whichever view last bound a position, and stopAllPlayAnim walks every entry.
        mPlayIconMap.put(position, holder.playIcon);

        Object item = getItem(position);
        if (item instanceof QuestionData.QuestionItem) {
            QuestionData.QuestionItem bean = (QuestionData.QuestionItem) item;
            holder.tvName.setText(bean.getUsername());
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            holder.tvContent.setText(bean.getContent());

            // A count below 1 clears the label so a recycled row doesn't keep an old count;
            // otherwise the number is formatted with the suffix, for example 3 becomes "3回答".
            if (bean.getReplyContent() < 1) {
                holder.tvReplyDesc.setText("");
            } else {
                holder.tvReplyDesc.setText(String.format("%d回答", bean.getReplyContent()));
            }

            String icon = bean.getIcon();
            // With no avatar URL the default drawable still goes through Glide, so it replaces any
            // load still pending on a recycled ImageView.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
            } else {
                // A URL shows the default avatar while it loads and when it fails, and the image
                // is cropped and rounded by the transform.
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                        .into(holder.ivAvatar);
            }

            // The listener captures this bind's position, so a recycled view reports the row it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Fills in title, creation time and author from a group-info bean and forces the name visible;
     * the time string is used as given, without DateUtils formatting.
     */
    private void updateGroupInfo(ViewHolder holder, GroupInfoBean bean) {
        holder.tvContent.setText(bean.getTitle());
        holder.tvTime.setText(bean.getCreatedAt());
        holder.tvName.setText(bean.getUsername());

        holder.tvName.setVisibility(View.VISIBLE);
    }


    private class ViewHolder {
        TextView tvContent;
        ViewGroup playLayout;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        TextView tvReplyDesc;
        ImageView ivIcon;

        ImageView ivAvatar;
        ImageView playIcon;
    }

    /**
     * Returns null when no row has been bound at that position yet; the result goes straight to
     * startPlayAnim.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }

    /**
     * Stops the animation on every icon view the adapter has recorded, whether or not it belongs
     * to the playing row.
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
     * playback if the player was already released. A tap on any other row releases the old player
     * first and then starts the new voice. For example, with row 2 playing, a tap on row 5 stops
     * row 2, clears all animations and starts row 5, and the index becomes 5.
     */
    private void togglePlay(Attachment voice, int needPlayIndex) {
        if (mCurrentPlayIndex == needPlayIndex) {
            //	要停止的正好打开    ---正在播放,停止当前点击的播放
            if (mPlayer != null) {
                // While prepareAsync is still running the player is not yet playing, so stop is
                // skipped and the player is only released.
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
        // Set after either branch, so the next tap on the same row takes the stop path unless
        // completion has reset the index to -1 first.
        mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * Stops only a player that is playing; the instance stays allocated until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Release frees the native player, and nulling the field makes the next startPlay build a new
     * instance.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Sets up the listeners and starts asynchronous preparation. Sound begins only when the
     * prepared callback runs, which also marks the attachment as playing and rebinds the rows.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            //	没有播放地址
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }

        // When called through togglePlay the field is already null here, since both of its paths
        // into startPlay run with no player left; a direct caller may reuse a live one.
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
                // On completion the player is released and the field cleared. The index reset to
                // -1 means the next tap on any row starts playback again.
                releasePlay();
                // Rebinding the rows lets them show the cleared playing flag.
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false tells MediaPlayer the error was not handled, which makes it call the
        // completion listener, so the release and index reset also run after a playback error.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // setDataSource has to come before prepareAsync; an IOException here is only printed, so
        // nothing plays and no toast appears.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every bind because a recycled view may arrive with the other background: position
     * 0 gets the header background and every other row gets the plain rounded one.
     */
    private void updateStyle(View convertView, int position) {
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_header_round_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        }
    }

}
