/*
 * Binds event log entries into list rows and plays each entry's voice clip through one MediaPlayer
 * shared by all rows. A row shows the author's avatar, text, time, an image grid and a voice bar.
 * getView fills each recycled row through a ViewHolder and records its play icon in mPlayIconMap
 * by position. It routes taps: avatar to the contact detail screen, delete icon to
 * OnActionListener, image cells to browseImages, the row to the base adapter's click listener, and
 * the voice bar to togglePlay. togglePlay uses mCurrentPlayIndex to choose between stopping and
 * starting, then startPlay's callbacks flip each Attachment's playing flag and refresh the list.
 * getView then re-syncs every icon's animation with that flag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventLogItem;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogListAdapter<T> extends MyBaseAdapter {

    /**
     * Position whose voice bar was last tapped, or -1 when none. The completion handler resets it
     * to -1.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Single player shared by every row. It is null whenever no clip is loaded, because
     * releasePlay and the completion handler both clear it.
     */
    private MediaPlayer mPlayer;

    /**
     * Maps each bound position to the play icon of the holder it was last bound with. Since
     * holders are recycled, one icon can sit under several positions. stopAllPlayAnim walks every
     * entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Receives delete taps. It is only called when set; a null listener makes the delete icon do
     * nothing.
     */
    private OnActionListener mOnActionListener;
    /**
     * Zero means no login user id is set, which hides the visibility tag and delete icon on every
     * row.
     */
    private long mLoginUserId;

    public EventLogListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.event_log_list_item, null);
            holder = new ViewHolder();
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.playLayout = convertView.findViewById(R.id.play_layout);
            holder.playIcon = convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.gvImages = convertView.findViewById(R.id.gv_images);
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar);
            holder.tvTag = convertView.findViewById(R.id.tv_tag);
            holder.ivDelete = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Updated on every bind so getPlayIcon(position) returns the icon this position is now
        // drawn with.
        mPlayIconMap.put(position, holder.playIcon);
        CommonUtil.bindCopyEvent(holder.tvContent);
        final Object obj = getItem(position);
        if (obj instanceof EventLogItem) {
            final EventLogItem bean = (EventLogItem) obj;

            int userId = bean.getUserId();
            // An empty icon URL loads ic_avatar itself; otherwise ic_avatar is the placeholder.
            // Both use the rounded center-crop transform.
            bindImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);//头像显示
            //头像点击 用户详情
            initListener(holder, userId);

            holder.tvContent.setText(bean.getContent());
            boolean isEmptyContent = TextUtils.isEmpty(bean.getContent());
            // Empty or null content hides the text view, so rows without text collapse.
            holder.tvContent.setVisibility(isEmptyContent ? View.GONE : View.VISIBLE);
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            holder.tvName.setText(bean.getUsername());
            holder.tvName.setVisibility(View.VISIBLE);
            // Owner-only controls appear only when a login id is set and equals the entry's author
            // id.
            if (mLoginUserId != 0) {
                if (bean.getUserId() == mLoginUserId) {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnActionListener != null) {
                                mOnActionListener.onDelete(position, bean);
                            }
                        }
                    });
                    // An open value of 0 shows the non-public label; any other value shows the
                    // public label.
                    holder.tvTag.setText(bean.getOpen() == 0 ? "非公开" : "公开");
                } else {
                    holder.tvTag.setVisibility(View.GONE);
                    holder.ivDelete.setVisibility(View.GONE);
                }
            } else {
                holder.tvTag.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.GONE);
            }
            final List<Attachment> images = bean.getAttachmentPic();
            final List<Attachment> audios = bean.getAttachmentMp3();

            if (images != null && !images.isEmpty()) {
                holder.gvImages.setVisibility(View.VISIBLE);
                // A recycled row may already hold a grid adapter. In that case it is kept in
                // read-only mode and only its image list is swapped.
                ImageAddAdapter adapter = (ImageAddAdapter) holder.gvImages.getAdapter();
                if (adapter == null) {
                    adapter = new ImageAddAdapter(mContext, images);
                    adapter.setEdit(false);
                    holder.gvImages.setAdapter(adapter);
                } else {
                    adapter.setEdit(false);
                    adapter.refresh(images);
                }
                final ImageAddAdapter finalAdapter = adapter;
                final ViewHolder finalHolder = holder;
                // Cell size needs the grid's real width, which exists only after layout. So this
                // listener waits for a pass with width above zero, sets square cells, redraws and
                // removes itself.
                holder.gvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (finalHolder.gvImages.getWidth() > 0) {
                            int numColumns = finalHolder.gvImages.getNumColumns();
                            // Example: width 300, right padding 10, spacing 5 and 3 columns give
                            // 300 - 10 - 10 - 5 * 2 = 270. Each image is then 270 / 3 = 90 pixels
                            // square.
                            int realWidth = finalHolder.gvImages.getWidth()
                                    - finalHolder.gvImages.getPaddingRight()
                                    - finalHolder.gvImages.getPaddingRight() //注意是rightpadding,左右都是rightpadding
                                    - finalHolder.gvImages.getHorizontalSpacing() * (numColumns - 1);
                            int imageWidth = realWidth / numColumns;
                            finalAdapter.setImageSize(imageWidth, imageWidth);
                            finalAdapter.notifyDataSetChanged();
                            finalHolder.gvImages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                holder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This listener's position parameter shadows the row position, so it is
                        // the tapped image's index within images.
                        browseImages(position, (ArrayList) images);
                    }
                });
            } else {
                holder.gvImages.setVisibility(View.GONE);
            }
            if (audios != null && audios.size() >= 1) {
                holder.playLayout.setVisibility(View.VISIBLE);
                // Only the first audio attachment is playable; any further ones get no control
                // here.
                final Attachment audio = audios.get(0);
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlay(audio, position);
                    }
                });
                String duration = audios.get(0).getSeconds();
                // A missing duration shows as "0s".
                if (TextUtils.isEmpty(duration)) {
                    duration = "0";
                }
                holder.tvVoiceDuration.setText(duration + "s");
                // Runs on every bind, including the refresh after togglePlay or completion. This
                // makes a recycled icon follow the playing flag of the clip now bound to it.
                if (audio.isPlaying()) {
                    if (!isPlayAnim(holder.playIcon)) {
                        startPlayAnim(holder.playIcon);
                    }
                } else {
                    if (isPlayAnim(holder.playIcon)) {
                        stopPlayAnim(holder.playIcon);
                    }
                }
            } else {
                holder.playLayout.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOnClickListener comes from the base adapter; a null one leaves row taps
                    // without effect.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });

        }
        return convertView;
    }


    /**
     * Avatar tap opens the contact detail screen for the entry's author id.
     */
    private void initListener(EventLogListAdapter<T>.ViewHolder holder, final int userId) {
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.jumpToContactDetail(mContext, userId);
            }
        });
    }


    /**
     * Loads url into view with resId as placeholder, or loads resId itself when url is empty.
     * roundTransform adds the rounded center-crop transform, and a null view loads nothing.
     */
    private void bindImageData(String url, ImageView view, int resId, boolean roundTransform) {
        if (view != null) {
            if (TextUtils.isEmpty(url)) {
                if (roundTransform) {
                    Glide.with(mContext).load(resId).transform(new GlideRoundTransformCenterCrop(mContext))
                            .into(view);
                } else {
                    Glide.with(mContext).load(resId).into(view);
                }
            } else {
                if (roundTransform) {
                    Glide.with(mContext).load(url).placeholder(resId).placeholder(resId)
                            .transform(new GlideRoundTransformCenterCrop(mContext)).into(view);
                } else {
                    Glide.with(mContext).load(url).placeholder(resId).placeholder(resId).into(view);
                }
            }
        }
    }


    /**
     * Returns null for a position that has never been bound.
     */
    private View getPlayIcon(int position) {
        View view = null;
        if (mPlayIconMap.containsKey(position)) {
            view = mPlayIconMap.get(position);
        }
        return view;
    }

    /**
     * Stops the animation on every icon ever recorded, whichever row it currently shows, so no
     * stale animation survives a switch of clip.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() >= 1) {
            for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                stopPlayAnim(entry.getValue());
            }
        }
    }

    /**
     * Tapping the current row with a live player stops all animations and flags and releases the
     * player; with no player it restarts the clip. Tapping any other row releases the existing
     * player first and starts the new clip. Example: tapping row 2 with nothing loaded starts it
     * and sets the index to 2. A second tap on row 2 releases the player. A third tap finds no
     * player and plays again.
     */
    private void togglePlay(final Attachment voice,final int needPlayIndex) {
        if (mCurrentPlayIndex == needPlayIndex) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    voice.setPlaying(false);
                }
                stopAllPlayAnim();
                stopAllVoices();
                releasePlay();
            } else {
                stopAllPlayAnim();
                stopAllVoices();
                voice.setPlaying(true);
                startPlay(voice);
                startPlayAnim(getPlayIcon(needPlayIndex));
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            stopAllVoices();
            startPlay(voice);
            startPlayAnim(getPlayIcon(needPlayIndex));
        }
        // Redraws rows so getView aligns each icon with the flags just cleared or set.
        notifyDataSetChanged();
        mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * Clears the playing flag of every audio attachment of every EventLogItem in the data set, not
     * only the first clip of each.
     */
    private void stopAllVoices() {
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                Object obj = mDataSet.get(i);
                if (obj != null && obj instanceof EventLogItem) {
                    List<Attachment> voices = ((EventLogItem) obj).getAttachmentMp3();
                    if (voices != null && voices.size() > 0) {
                        for (Attachment voiceTemp : voices) {
                            voiceTemp.setPlaying(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops only while playing; the player stays allocated until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Safe to call repeatedly, because a null field is skipped.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * A null voice or empty URL shows a toast instead. Through togglePlay the player is always
     * null here, so a fresh MediaPlayer is built. Playback begins only after the asynchronous
     * prepare completes.
     */
    public void startPlay(final Attachment voice) {
        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mPlayer) {
                    // The callback parameter shadows the field, so the qualified name is needed to
                    // reach the adapter's player.
                    EventLogListAdapter.this.mPlayer.start();
                    voice.setPlaying(true);
                    notifyDataSetChanged();
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // After completion the player is released and the field cleared. The next tap on the
                    // same row then counts as "no player" and starts again.
                    releasePlay();
                    notifyDataSetChanged();
                    // With the index at -1, the next tap on any row takes togglePlay's other-row
                    // branch, which finds no player and starts afresh.
                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });

            // Returning false makes MediaPlayer call the completion listener after an error. That
            // resets the flag, releases the player and clears the index.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                    return false;
                }
            });

            // A setDataSource failure is only logged. The player stays allocated and no prepared
            // callback follows.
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
     * Takes effect on the next bind of each row.
     */
    public void setLoginUserId(long loginUserId) {
        this.mLoginUserId = loginUserId;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * onDelete receives the row position and that row's EventLogItem.
     */
    public interface OnActionListener<T> {
        public void onDelete(int position, T t);
    }

    private class ViewHolder {
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        GridView gvImages;
        ImageView ivAvatar;
        public TextView tvTag;
        public ImageView ivDelete;
    }

}
