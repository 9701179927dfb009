/*
 * Binds a list of TaskListBean or TaskMgrListBean items to rows of one inflated layout. Each row
 * shows either a voice block or a text body, chosen by the item's mode. The first voice attachment
 * of a row plays through a single shared MediaPlayer. Tapping a voice block calls stopPlay, which
 * releases the player and clears every attachment's playing flag, then startPlay for the tapped
 * voice. The player's callbacks set the flag and call notifyDataSetChanged, so getView starts or
 * stops that row's AnimationDrawable. refresh swaps in new data and copies the voice lists of
 * tasks recorded in mVoiceTasks onto equal new items, keeping the Attachment objects that carry
 * the playing flag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items that are neither TaskListBean nor TaskMgrListBean get no data bound, though their row
 * still gets the click listener.
 */
public class SimpleTaskAdapter<T> extends BaseAdapter implements PlayCallback {
    /**
     * Holds a copy of the caller's list, so later changes to that list show up only after refresh.
     */
    private List<T> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Created lazily in startPlay and released and nulled in stopPlay, so at most one player
     * exists at a time.
     */
    private MediaPlayer mPlayer;
    private OnPlayListener onPlayListener;
    /**
     * Keyed by row position and read only by onPlayCompletion.
     */
    private Map<Integer, PlayCallback> mPlayCallbacks = new HashMap<>();
    /**
     * Maps a row position to the item whose voice was started from that row; refresh reads it to
     * carry voice lists across a reload.
     */
    private Map<Integer, T> mVoiceTasks = new HashMap<>();
    private OnClickListener mOnClickListener;

    /**
     * A null dataSet leaves the adapter empty.
     */
    public SimpleTaskAdapter(Context context, List<T> dataSet) {
        mContext = context;
        if (dataSet != null) {
            this.mData.addAll(dataSet);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /**
     * Rows are recycled, so each branch sets visibility, text and layout params for both the voice
     * and body blocks; a reused row would otherwise keep the previous item's look.
     */
    private View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_task_1,
                    null);

            holder.tvType = convertView.findViewById(R.id.tv_type);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.ivAdmin = convertView.findViewById(R.id.iv_admin);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.tvStartTime = convertView.findViewById(R.id.tv_start_time);
            holder.tvEndTime = convertView.findViewById(R.id.tv_end_time);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.clBody = convertView.findViewById(R.id.cl_body);
            holder.clVoice = convertView.findViewById(R.id.cl_voice);
            holder.ivVoice = convertView.findViewById(R.id.iv_voice);
            holder.tvVoice = convertView.findViewById(R.id.tv_voice_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T item = (T) getItem(position);
        if (item != null) {
            if (item instanceof TaskListBean) {
                TaskListBean taskListBean = (TaskListBean) item;
                // Voice rows hide the body and use the task_admin_icon_top_2 top margin for the
                // admin icon; text rows use task_admin_icon_top_1.
                if (taskListBean.getMode() == 1) { //语音任务
                    setVoiceData(holder.clVoice, holder.ivVoice, holder.tvVoice, position, taskListBean.getVoices());
                    holder.clVoice.setVisibility(View.VISIBLE);
                    holder.clBody.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams layoutParams = createAdminIconParams(holder.ivAdmin, true);
                    holder.ivAdmin.setLayoutParams(layoutParams);
                } else {
                    holder.clBody.setVisibility(View.VISIBLE);
                    holder.clVoice.setVisibility(View.GONE);
                    String taskLevelDesc = taskListBean.getTaskLevelDesc();
                    holder.tvType.setText(taskLevelDesc);

                    setTextData(holder.tvTitle, taskListBean.getTitle());
                    setTextData(holder.tvContent, taskListBean.getBrief());

                    // A level of 0 clears and hides the type tag and gives the title a left margin
                    // of 0. Any other level shows the tag with its background and colour and
                    // restores the task_list_title_margin_left margin. The background is reset in
                    // both cases because a recycled row may carry the other state.
                    if (taskListBean.getTaskLevel() == 0) {
                        holder.tvType.setBackgroundResource(0);
                        holder.tvType.setText("");
                        holder.tvType.setVisibility(View.GONE);

                        //title设置layout
                        ViewGroup.LayoutParams titleLayoutParams = createTitleParams(holder.tvTitle, true);
                        holder.tvTitle.setLayoutParams(titleLayoutParams);
                    } else {
                        holder.tvType.setVisibility(View.VISIBLE);
                        holder.tvType.setBackgroundResource(R.drawable.tab_bg_1);
                        holder.tvType.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        //title设置layout
                        ViewGroup.LayoutParams titleLayoutParams = createTitleParams(holder.tvTitle, false);
                        holder.tvTitle.setLayoutParams(titleLayoutParams);
                    }

                    ConstraintLayout.LayoutParams layoutParams = createAdminIconParams(holder.ivAdmin, false);
                    holder.ivAdmin.setLayoutParams(layoutParams);
                }

                // Start and cutoff are joined into one line, so the separate end-time view is
                // always hidden.
                holder.tvStartTime.setText(getTimeText(taskListBean.getStartTime(), taskListBean.getCutoffAt()));
                holder.tvEndTime.setVisibility(View.GONE);
                setStatusText(holder.tvStatus, taskListBean.getStatus(), taskListBean.getStatusDesc());

                int adminStatus = taskListBean.getAdminStatus();
                // The admin icon shows only when adminStatus is exactly 1.
                holder.ivAdmin.setVisibility(adminStatus == 1 ? View.VISIBLE : View.GONE);

            } else if (item instanceof TaskMgrListBean) {
                // Same binding as the TaskListBean branch, but with priority, priorityDesc and
                // deadline in place of task level, level description and cutoff.
                TaskMgrListBean taskMgrListBean = (TaskMgrListBean) item;
                if (taskMgrListBean.getMode() == 1) { //语音任务
                    setVoiceData(holder.clVoice, holder.ivVoice, holder.tvVoice, position, taskMgrListBean.getVoices());
                    holder.clBody.setVisibility(View.GONE);
                    holder.clVoice.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams layoutParams = createAdminIconParams(holder.ivAdmin, true);
                    holder.ivAdmin.setLayoutParams(layoutParams);
                } else {
                    holder.clBody.setVisibility(View.VISIBLE);
                    holder.clVoice.setVisibility(View.GONE);
                    String typeText = taskMgrListBean.getPriorityDesc();
                    holder.tvType.setText(typeText);

                    setTextData(holder.tvTitle, taskMgrListBean.getTitle());
                    setTextData(holder.tvContent, taskMgrListBean.getBrief());

                    if (taskMgrListBean.getPriority() == 0) {
                        holder.tvType.setBackgroundResource(0);
                        holder.tvType.setText("");
                        holder.tvType.setVisibility(View.GONE);

                        //title设置layout
                        ViewGroup.LayoutParams titleLayoutParams = createTitleParams(holder.tvTitle, true);
                        holder.tvTitle.setLayoutParams(titleLayoutParams);
                    } else {
                        holder.tvType.setVisibility(View.VISIBLE);
                        holder.tvType.setBackgroundResource(R.drawable.tab_bg_1);
                        holder.tvType.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                        //title设置layout
                        ViewGroup.LayoutParams titleLayoutParams = createTitleParams(holder.tvTitle, false);
                        holder.tvTitle.setLayoutParams(titleLayoutParams);
                    }

                    ConstraintLayout.LayoutParams layoutParams = createAdminIconParams(holder.ivAdmin, false);
                    holder.ivAdmin.setLayoutParams(layoutParams);
                }

                holder.tvStartTime.setText(getTimeText(taskMgrListBean.getStartTime(), taskMgrListBean.getDeadline()));

                holder.tvEndTime.setVisibility(View.GONE);
                setStatusText(holder.tvStatus, taskMgrListBean.getStatus(), taskMgrListBean.getStatusDesc());
                int adminStatus = taskMgrListBean.getAdminStatus();
                holder.ivAdmin.setVisibility(adminStatus == 1 ? View.VISIBLE : View.GONE);
            }

            // The listener is set again on every bind and captures the current position, so a
            // recycled view reports the row it now shows.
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
     * Null parts become empty strings; for example, start "A" and end null give the time string,
     * then "A", then the "to" string, then nothing.
     */
    private String getTimeText(String startTime, String endTime) {
        startTime = startTime == null ? "" : startTime;
        endTime = endTime == null ? "" : endTime;
        return mContext.getResources().getString(R.string.time) + startTime + mContext.getResources().getString(R.string.to) + endTime;
    }

    /**
     * Only the first attachment is used; a null or empty list returns before anything on the voice
     * block is bound.
     */
    private void setVoiceData(ConstraintLayout clVoice, ImageView ivVoice, TextView tvVoice, final int position, List<Attachment> voices) {
        if (voices == null || voices.size() < 1) {
            return;
        }

        final Attachment voice = voices.get(0);

        tvVoice.setText(voice.getDuration());
        Drawable background = ivVoice.getBackground();
        // Keeps the icon animation in step with the flag: a stopped voice also jumps back to frame
        // 0 so the icon rests on its first image.
        if (background != null && background instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) background;
            boolean playing = voice.isPlaying();
            if (!playing) {
                if (ad.isRunning()) {
                    ad.stop();
                    ad.selectDrawable(0);
                }
            } else {
                if (!ad.isRunning()) {
                    ad.start();
                }
            }
        }

        // Tapping a playing voice stops it. Tapping any other voice first stops whatever plays,
        // then starts this one and records the row's item. The immediate redraw still shows it
        // idle, because the flag is set only once the player is prepared.
        clVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voice.isPlaying()) {
                    stopPlay();
                } else {
                    stopPlay();
                    startPlay(voice);
                    mVoiceTasks.put(position, (T) SimpleTaskAdapter.this.getItem(position));
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Playback is asynchronous: prepareAsync returns at once and onPrepared starts the sound, sets
     * the flag and redraws. The error listener returns false, so MediaPlayer goes on to call the
     * completion listener, which clears the flag. An IOException from setDataSource is only
     * printed and the flag stays false. A null voice or empty URL shows a toast instead.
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
                    notifyDataSetChanged();
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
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
     * Does not redraw; callers call notifyDataSetChanged after it. Clearing the flags on every
     * item's attachments makes all rows show as idle.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mData != null) {
            for (T datum : mData) {
                List<Attachment> voices = null;
                if (datum instanceof TaskListBean) {
                    voices = ((TaskListBean) datum).getVoices();
                } else if (datum instanceof TaskMgrListBean) {
                    voices = ((TaskMgrListBean) datum).getVoices();
                }

                if (voices != null && voices.size() > 0) {
                    for (Attachment attachment : voices) {
                        attachment.setPlaying(false);
                    }
                }
            }
        }
    }

    /**
     * A null view is skipped.
     */
    private void setTextData(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Status 1 or 2 shows the shared "processing" string; any other status shows the item's own
     * description.
     */
    private void setStatusText(TextView tvStatus, int status, String statusDesc) {
        if (status == 1 || status == 2) {
            String processing = mContext.getResources().getString(R.string.processing_1);
            setTextData(tvStatus, processing);
        } else {
            setTextData(tvStatus, statusDesc);
        }
    }

    /**
     * Maps 0, 1 and 2 to "normal", "fairly urgent" and "very urgent" labels; any other value gives
     * an empty string.
     */
    private String getTypeText(int type) {
        String s = "";
        switch (type) {
            case 0:
                s = "一般紧急";
                break;
            case 1:
                s = "比较紧急";
                break;
            case 2:
                s = "非常紧急";
                break;
        }
        return s;
    }

    /**
     * A null list empties the adapter.
     */
    public void refresh(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }

        // For each new item, the first recorded task that equals it, by the bean's equals, hands
        // over its voice list; the break ends the inner loop after that match.
        for (T datum : mData) {
            for (Map.Entry<Integer, T> entry : mVoiceTasks.entrySet()) {
                T t = entry.getValue();
                if (t.equals(datum)) {
                    if (datum instanceof TaskListBean) {
                        ((TaskListBean) datum).setVoices(((TaskListBean) t).getVoices());
                        break;
                    } else if (datum instanceof TaskMgrListBean) {
                        ((TaskMgrListBean) datum).setVoices(((TaskMgrListBean) t).getVoices());
                    }
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setOnPlayListener(OnPlayListener l) {
        this.onPlayListener = l;
    }

    /**
     * Forwards to the callback stored for that position, passing recordIndex as its first argument
     * and 0 as its second.
     */
    @Override
    public void onPlayCompletion(int position, int recordIndex) {
        if (this.mPlayCallbacks.containsKey(position)) {
            this.mPlayCallbacks.get(position).onPlayCompletion(recordIndex, 0);
        }
    }

    /**
     * Callbacks that identify a voice by its row position and its index among that row's
     * attachments.
     */
    public interface OnPlayListener {

        void onPlay(int position, int voiceIndex);

        void onStop(int position, int voiceIndex);

        void onRemove(int position, int voiceIndex);
    }

    /**
     * Cached child views stored as the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        public ConstraintLayout clBody;
        TextView tvType;
        TextView tvTitle;
        ImageView ivAdmin;
        TextView tvContent;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvStatus;
        ConstraintLayout clVoice;
        ImageView ivVoice;
        TextView tvVoice;
    }

    /**
     * Receives the position of the tapped row.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Builds new params that keep only the old width, height, rightToRight and topToTop. The top
     * margin is task_admin_icon_top_2 when alignVertical is true and task_admin_icon_top_1
     * otherwise. Other constraints and margins from the current params are not carried over.
     */
    private static ConstraintLayout.LayoutParams createAdminIconParams(View view, boolean alignVertical) {
        Context context = view.getContext();
        int origin_1 = context.getResources().getDimensionPixelOffset(R.dimen.task_admin_icon_top_1);
        int origin_2 = context.getResources().getDimensionPixelOffset(R.dimen.task_admin_icon_top_2);

        ConstraintLayout.LayoutParams layoutParamsOri_2 = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams_2 = new ConstraintLayout.LayoutParams(layoutParamsOri_2.width, layoutParamsOri_2.height);
        layoutParams_2.rightToRight = layoutParamsOri_2.rightToRight;
        layoutParams_2.topToTop = layoutParamsOri_2.topToTop;
        if (alignVertical) {
            layoutParams_2.topMargin = origin_2;
        } else {
            layoutParams_2.topMargin = origin_1;
        }

        return layoutParams_2;
    }

    /**
     * Keeps only the old width, height and leftToRight. The left margin is 0 when align is true,
     * the case with no type tag, and task_list_title_margin_left otherwise.
     */
    private ViewGroup.LayoutParams createTitleParams(View view, boolean align) {
        Context context = view.getContext();
        int origin_marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.task_list_title_margin_left);


        ConstraintLayout.LayoutParams layoutParamsOri_1 = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams_1 = new ConstraintLayout.LayoutParams(layoutParamsOri_1.width, layoutParamsOri_1.height);
        layoutParams_1.leftToRight = layoutParamsOri_1.leftToRight;
        if (align) {
            layoutParams_1.leftMargin = 0;
        } else {
            layoutParams_1.leftMargin = origin_marginLeft;
        }

        return layoutParams_1;
    }
}
