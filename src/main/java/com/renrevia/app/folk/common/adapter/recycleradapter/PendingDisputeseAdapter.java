/*
 * RecyclerView adapter that lists pending dispute requests, each row showing the creator's avatar
 * and name, the other party, the mediator, the text, the time, an optional voice clip and an image
 * grid. Rows are read from mDataSet, and refresh builds finalAudioList and finalImageList
 * alongside it, one entry per row index, which the click listeners later read by position. Binding
 * records each row's play icon in mPlayIconMap, so togglePlay can drive one shared MediaPlayer and
 * the icon animations from mCurrentPlayIndex. The confirm button opens a dialog, then
 * responseConflict sends an asynchronous request and, on success, removes that row from all three
 * lists.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.EmptyBean;
import com.renrevia.app.folk.common.bean.conflict.DataBean;
import com.renrevia.app.folk.common.bean.conflict.DataBean.ListBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.PendingDisputesActivity;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Extends the raw RecyclerView.Adapter, so bound holders arrive as RecyclerView.ViewHolder and
 * must be cast to PendingDisputeseViewHolder before use.
 */
public class PendingDisputeseAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Private copy of the list last passed to refresh; mDataSet is refilled from this copy.
     */
    private List<ListBean> dataList = new ArrayList<>();

    /**
     * Static, so every instance of this adapter reads the same field; the constructor points it at
     * the caller's list, so clears and removals here also change that list.
     */
    private static List<ListBean> mDataSet = new ArrayList<>();

    /**
     * Only the value 0 and ITEM_TYPE_EMPTY are returned by getItemViewType; every non-empty type
     * inflates the dispute row layout.
     */
    private static final int ITEM_VIEW_TYPE_BASE = 0;
    private static final int ITEM_VIEW_TYPE_REPLY = 1;
    private static final int ITEM_TYPE_EMPTY = 2;

    /**
     * The list is held by reference, not copied, and finalAudioList and finalImageList stay empty
     * until refresh is called.
     */
    public PendingDisputeseAdapter(Context context, List<ListBean> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    /**
     * Replaces all rows with the given list and rebuilds the per-row audio and image lists so that
     * index i in each matches row i in mDataSet.
     */
    public void refresh(List<ListBean> list) {
        dataList.clear();
        dataList.addAll(list);

        // The new rows were already copied into dataList, so clearing mDataSet here still works
        // when list is the same object that mDataSet holds.
        mDataSet.clear();
        if (dataList != null) {
            mDataSet.addAll(dataList);
            finalAudioList.clear();
            finalImageList.clear();
            // Adds exactly one entry per row, possibly null, to each parallel list; skipping a row
            // would shift every later index and make clicks play or show another row's
            // attachments.
            for (ListBean bean : mDataSet) {
                Attachment voice = null;
                if (bean.getAttachment() != null && bean.getAttachment().getAudio() != null && bean.getAttachment().getAudio().size() > 0) {
                    voice = bean.getAttachment().getAudio().get(0);
                }

                ArrayList<Attachment> imageList = null;
                if (bean.getAttachment() != null) {
                    // The cast assumes getImages returns an ArrayList; a row without an attachment
                    // stores null.
                    imageList = (ArrayList<Attachment>) bean.getAttachment().getImages();
                }

                finalAudioList.add(voice);
                finalImageList.add(imageList);
            }
        }

        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_EMPTY) {
            //加载空布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_disputes, parent, false);
            holder = new PendingDisputeseViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object item = mDataSet.get(position);
        if (holder instanceof PendingDisputeseViewHolder) {

            ListBean bean = null;
            if (item instanceof ListBean) {
                bean = (ListBean) item;
            }
            if (bean != null) {
                initHolderListener((PendingDisputeseViewHolder) holder, position, bean.getId(), bean.getUsername());

                // Keyed by adapter position, so getPlayIcon can find the icon to animate for the
                // row passed to togglePlay, and stopAllPlayAnim can reach every stored icon.
                mPlayIconMap.put(position, ((PendingDisputeseViewHolder) holder).ivPlayIcon);

                // 图像
                if (TextUtils.isEmpty(bean.getIcon())) {
                    // Rows with no icon URL show the default avatar; otherwise the same drawable
                    // serves as placeholder and error image.
                    Glide.with(mContext).load(R.drawable.ic_avatar)
                            .into(((PendingDisputeseViewHolder) holder).ivAvatar);
                } else {
                    Glide.with(mContext).load(bean.getIcon()).dontAnimate()
                            .placeholder(R.drawable.ic_avatar)
                            .error(R.drawable.ic_avatar)
                            .into(((PendingDisputeseViewHolder) holder).ivAvatar);
                }


                ((PendingDisputeseViewHolder) holder).tvName.setText(bean.getUsername());//用户名
                DataBean.ListBean.ClientBean clientBean = bean.getClient();
                ((PendingDisputeseViewHolder) holder).tvParty.setText(clientBean != null ? clientBean.getUsername() : "");//对方
                ((PendingDisputeseViewHolder) holder).tvTarget.setText(bean.getTargetName());//调解员
                ((PendingDisputeseViewHolder) holder).tvContent.setText(bean.getContent());
                ((PendingDisputeseViewHolder) holder).tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));//时间
                // 附件
                Attachment voice = null;
                // Starts as an empty list so the image grid is hidden for rows without an
                // attachment.
                List<Attachment> images = new ArrayList<>();
                AttachmentData attachmentData = bean.getAttachment();
                if (attachmentData != null) {
                    if (attachmentData.getAudio() != null && attachmentData.getAudio().size() > 0) {
                        voice = attachmentData.getAudio().get(0);
                        // Only overwrites an entry that refresh already created, so binding never
                        // writes past the end of finalAudioList.
                        if (finalAudioList.size() > position) {
                            finalAudioList.set(position, voice);
                        }
                    }
                    images = attachmentData.getImages();
                }

                ((PendingDisputeseViewHolder) holder).rlPlay.setVisibility(voice != null ? View.VISIBLE : View.GONE);// 语音
                // The duration is shown as the clip's seconds followed by "s", for example 12
                // gives "12s".
                if (voice != null) {
                    ((PendingDisputeseViewHolder) holder).tvVoiceDuration.setText(voice.getSeconds() + "s");
                }
                ((PendingDisputeseViewHolder) holder).gvImages.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);// 图片
                // A new grid adapter is built on every bind, so a recycled holder never keeps the
                // previous row's images.
                final ImageAddAdapter imageAddAdapter = new ImageAddAdapter(mContext, images);

                ((PendingDisputeseViewHolder) holder).gvImages.setAdapter(imageAddAdapter);
                imageAddAdapter.setEdit(false);
            }
        }

        // position is the value captured at bind time and is passed unchanged to the external
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Listeners close over the bind-time position, conflict id and creator name; the grid and play
     * button look up attachments by position in the parallel lists.
     */
    private void initHolderListener(PendingDisputeseViewHolder holder, final int position, final long conflictId, final String creator) {
        // Opens the image browser at the tapped cell, with the row's image list from
        // finalImageList and isLocal set to false for remote images.
        holder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int clickPosition, long l) {
                ImageBrowserActivity_.intent(mContext).
                        mCurrentItem(clickPosition)
                        .mImageList(finalImageList.get(position))
                        .isLocal(false)
                        .start();
            }
        });
        // Any exception from toggling, such as an index outside finalAudioList, is caught and
        // printed so a tap cannot crash the screen.
        holder.rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    togglePlay(finalAudioList.get(position), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // A confirmation dialog comes first; only its right button sends the response, and the
        // left button just closes it.
        holder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 响应调解
                final DialogManager dialogManager = new DialogManager(mContext);
                dialogManager.setTitle("确定响应调解？");
                dialogManager.setContent("");
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requires the adapter's context to be a PendingDisputesActivity, because
                        // responseConflict needs a BaseActivity for the session id; any other
                        // context throws ClassCastException here.
                        responseConflict((PendingDisputesActivity) mContext, position, conflictId, creator);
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
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binding does not search
     * the layout again.
     */
    class PendingDisputeseViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvParty;
        TextView tvTarget;
        TextView tvContent;
        ImageView ivPlayIcon;
        RelativeLayout rlPlay;
        NonScrollGridView gvImages;
        TextView tvConfirm;
        TextView tvVoiceDuration;

        public PendingDisputeseViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvParty = (TextView) itemView.findViewById(R.id.tv_party);
            tvTarget = (TextView) itemView.findViewById(R.id.tv_target);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivPlayIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            rlPlay = (RelativeLayout) itemView.findViewById(R.id.rl_play);
            gvImages = (NonScrollGridView) itemView.findViewById(R.id.gv_images);
            tvConfirm = (TextView) itemView.findViewById(R.id.tv_confirm);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Returns ITEM_TYPE_EMPTY only when mDataSet is null or empty; every row with data gets type
     * 0, the same value as ITEM_VIEW_TYPE_BASE.
     */
    @Override
    public int getItemViewType(int position) {

        if (mDataSet == null || mDataSet.size() < 1)
            return ITEM_TYPE_EMPTY;
        else
            return 0;

    }


    private Type mType = Type.Item;
    // 存放播放按钮
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    // 是否显示小圆点
    private boolean mShowDot;
    /**
     * The one player shared by all rows; it is null when nothing is loaded, and releasePlay sets
     * it back to null.
     */
    private MediaPlayer mPlayer;
    // 当前播放的itemIndex
    private int mCurrentPlayIndex = -1;

    public enum Type {
        Item, Reply
    }

    /**
     * Per row index, the first audio attachment or null; filled by refresh and updated by
     * onBindViewHolder.
     */
    private ArrayList<Attachment> finalAudioList = new ArrayList<>();
    /**
     * Per row index, the row's image list or null; read by the image grid click listener.
     */
    private ArrayList<ArrayList<Attachment>> finalImageList = new ArrayList<>();

    /*
    自定义OnItemClickListener接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private Attachment attachmentImages;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public void setShowDot(boolean showDot) {
        mShowDot = showDot;
    }

    /**
     * Example: tapping row 2 while the index is -1 starts row 2; tapping row 2 again releases the
     * player but leaves the index at 2, so a third tap finds mPlayer null and plays again; tapping
     * row 5 during row 2 stops and releases, then starts row 5.
     */
    public void togglePlay(Attachment voice, final int needPlayIndex) {
        if (mCurrentPlayIndex == needPlayIndex) {// 是同一条播放停止或者开始
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                // Animations are stopped and the player released even if it is still preparing and
                // not yet playing.
                stopAllPlayAnim();
                releasePlay();
            } else {
                // Every icon is reset before the chosen one starts, so at most one row animates
                // after this call.
                stopAllPlayAnim();
                startPlay(voice);
                View playView = getPlayIcon(needPlayIndex);
                startPlayAnim(playView);
            }
        } else {
            if (mPlayer != null) {// 不是同一条当前播放存在，则停止、释放
                stopPlay();
                releasePlay();
            }
            // Stops the old row's animation before the new row's icon starts.
            stopAllPlayAnim();
            startPlay(voice);
            View playView = getPlayIcon(needPlayIndex);
            startPlayAnim(playView);
        }
        // Set in every branch, including the stop branch, which lets the next tap on the same row
        // restart playback.
        this.mCurrentPlayIndex = needPlayIndex;
    }

    /**
     * Calls stop only when isPlaying is true, so an idle or finished player is left alone.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * A released MediaPlayer cannot be used again, so the field is cleared and the next startPlay
     * creates a fresh one.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Loads the clip asynchronously; playback begins in onPrepared, not when this method returns.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            // 没有附件直接返回
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        // An existing player is reused, with all three listeners replaced for this clip.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mPlayer.start();
                voice.setPlaying(true);
                // Rebinding all rows lets them reflect the playing flag just set on the
                // attachment.
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voice.setPlaying(false);
                // When playback completes, the player is released and the index is reset
                // to -1. The next tap on any row therefore creates a new player.
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false means MediaPlayer calls the completion listener after an error, so a
        // failed clip also releases the player and resets the index.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });
        try {
            mPlayer.setDataSource(voice.getUrl());
            // prepareAsync keeps network preparation off the calling thread; an IOException from
            // setDataSource is only printed, and no playback starts.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every icon stored by onBindViewHolder, so icons of rows bound earlier are reset as
     * well.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, View> tempEntry : mPlayIconMap.entrySet()) {
            View playIcon = tempEntry.getValue();
            stopPlayAnim(playIcon);
        }
    }

    /**
     * Views whose background is not an AnimationDrawable, or null views, are ignored.
     */
    public void stopPlayAnim(View playIcon) {
        if (playIcon != null) {
            Drawable playDrawable = playIcon.getBackground();
            if (playDrawable != null && playDrawable instanceof AnimationDrawable) {
                AnimationDrawable animPlayDrawable = (AnimationDrawable) playDrawable;
                animPlayDrawable.stop();
                // Shows the first frame again, so a stopped icon looks idle and the next start
                // runs from the beginning.
                animPlayDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * Starts the animation from its current frame, which stopPlayAnim has reset to the first.
     */
    public void startPlayAnim(View playIcon) {
        if (playIcon != null) {
            Drawable playDrawable = playIcon.getBackground();
            if (playDrawable != null && playDrawable instanceof AnimationDrawable) {
                AnimationDrawable animPlayDrawable = (AnimationDrawable) playDrawable;
                animPlayDrawable.start();
            }
        }
    }

    /**
     * Returns null when no icon is stored for the index, and startPlayAnim then does nothing.
     */
    private View getPlayIcon(int needPlayIndex) {
        View playView = null;
        if (mPlayIconMap.containsKey(needPlayIndex)) {
            playView = mPlayIconMap.get(needPlayIndex);
        }
        return playView;
    }

    /**
     * Sends the response for conflict id using the activity's session id; the row is later found
     * by id rather than by position, since earlier removals can shift positions captured at bind
     * time.
     */
    public void responseConflict(final BaseActivity activity, final int position, final long id, final String userName) {
        ConflictParam param = new ConflictParam(activity.myPrefs.sessionId().get());
        param.setConflictId(id);
        Call<EmptyResult> call = BaseActivity.userBiz.conflictRespond(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // A status of 1 only means the request was handled; a match also needs data with
                // an affected count of exactly 1.
                if (result.getStatus() == 1) {
                    EmptyBean emptyBean = result.getData();
                    if (emptyBean != null) {
                        if (emptyBean.getAffected() == 1) {
                            MyToastUtils.showToast(String.format("您响应调解%s发起的矛盾申请匹配成功", userName));
                            // The row is looked up by its conflict id. The parallel audio and
                            // image lists are shortened at the same index.
                            int index = -1;
                            // Example: with rows of ids 10, 11 and 12, responding to 11 gives
                            // index 1, which leaves rows 10 and 12; an id no longer in the list
                            // leaves index at -1 and removes nothing.
                            for (int i = 0; i < mDataSet.size(); i++) {
                                if (mDataSet.get(i).getId() == id) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                mDataSet.remove(index);
                                if (finalAudioList.size() > index) {
                                    finalAudioList.remove(index);
                                }
                                if (finalImageList.size() > index) {
                                    finalImageList.remove(index);
                                }
                            }
                            // Rebinds all rows, so bind-time positions captured in listeners match
                            // the shortened lists again.
                            notifyDataSetChanged();
                        } else {
                            MyToastUtils.showToast(String.format("感谢您的参与，您响应调解%s发起的矛盾申请匹配失败！", userName));
                        }
                    } else {
                        MyToastUtils.showToast("响应失败");
                    }
                } else {
                    MyToastUtils.showToast("响应失败");
                }
            }

            // Network or call failures show the same failure message as a rejected response.
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("响应失败");
            }

            @Override
            public void afterRequest() {
            }
        });

    }
}
