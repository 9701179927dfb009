/*
 * Shows a list of moment entries through a RecyclerView, handing view creation and binding to one
 * DataBinder per MomentType, which are kept with putBinder/getBinder. The constructor registers a
 * GroupMomentBinder for the default Moment kind. setMomentType switches the active kind, then
 * either builds and registers a binder for it or points the existing one at the current data set.
 * Click listeners and vote-option settings are held here and exposed through getters, and each
 * binder receives this adapter through setAdapter. stopPlay and updateItem forward to whichever
 * binder is active.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class MomentRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {

    /**
     * Codes returned by getItemViewType for regular data rows, one per MomentType, so each kind
     * gets its own view type; positions the base class reports with another type keep that type.
     */
    public static final int ITEM_TYPE_MOMENT = 4;
    public static final int ITEM_TYPE_QUESTION = 5;
    public static final int ITEM_TYPE_ACTIVITY = 6;
    public static final int ITEM_TYPE_VOTE = 7;

    /**
     * Selects which registered DataBinder creates and binds rows.
     */
    public enum MomentType {
        Moment, Question, Activity, Vote
    }

    /**
     * Starts as Moment, matching the binder the constructor registers, so getBinder(mMomentType)
     * returns a binder before setMomentType is ever called.
     */
    private MomentType mMomentType = MomentType.Moment;
    private GroupMomentBinder mMomentBinder;
    private OnMomentActionListener mOnMomentActionListener;
    private OnMomentOptionListener mOnMomentOptionListener;
    /**
     * Held only to be read back through getMaxVisibleOptions.
     */
    private int mMaxVisibleOptions;
    private boolean singleLineVoteOption;

    /**
     * The Moment binder shares the caller's list, and it is registered here so binding works as
     * soon as the adapter is attached.
     */
    public MomentRecyclerAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
        mMomentBinder = new GroupMomentBinder<T>(mContext, dataSet);
        mMomentBinder.setAdapter(this);
        putBinder(mMomentType, mMomentBinder);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a regular row under the Question kind comes back as 5 from the switch
        // below.
        int type = super.getItemViewType(position);
        // a regular data item gets a type per moment kind
        if (type == 1) {

            switch (mMomentType) {
                case Moment:
                    type = ITEM_TYPE_MOMENT;
                    break;
                case Question:
                    type = ITEM_TYPE_QUESTION;
                    break;
                case Activity:
                    type = ITEM_TYPE_ACTIVITY;
                    break;
                case Vote:
                    type = ITEM_TYPE_VOTE;
                    break;
                default:
                    type = ITEM_TYPE_MOMENT;
                    break;
            }
        }

        return type;
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        // The active binder builds every new holder; viewType is not consulted.
        DataBinder dataBinder = getBinder(mMomentType);
        return dataBinder.newViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(AbstractRecyclerAdapter.BaseViewHolder holder, int pos) {
        // The base adapter calls this for each bound row, and the position is passed unchanged to
        // the active binder.
        DataBinder binder = getBinder(mMomentType);
        binder.bindViewHolder(holder, pos);
    }

    public void setOnMomentActionListener(OnMomentActionListener l) {
        mOnMomentActionListener = l;
    }


    public void setOnMomentOptionListener(OnMomentOptionListener onMomentOptionListener) {
        mOnMomentOptionListener = onMomentOptionListener;
    }

    /**
     * When no binder is stored for the kind, one is built over the current mDataSet, given this
     * adapter and registered. Otherwise the stored binder is pointed at mDataSet, so it follows a
     * list that was replaced after it was created. A Vote binder is always set to single-line
     * here.
     */
    public void setMomentType(MomentType type) {
        this.mMomentType = type;
        DataBinder dataBinder = getBinder(type);
        if (dataBinder == null) {
            switch (type) {
                case Moment:
                    dataBinder = new GroupMomentBinder<T>(mContext, mDataSet);
                    break;
                case Question:
                    dataBinder = new GroupQuestionBinder<T>(mContext, mDataSet);
                    break;
                case Activity:
                    dataBinder = new GroupEventBinder<T>(mContext, mDataSet);
                    break;
                case Vote:
                    dataBinder = new GroupVoteBinder<T>(mContext, mDataSet);
                    ((GroupVoteBinder) dataBinder).setSingleLine(true);
                    break;
            }

            // A binder is registered only when the switch built one.
            if (dataBinder != null) {
                dataBinder.setAdapter(this);
                putBinder(type, dataBinder);
            }
        } else {
            dataBinder.setDataSet(mDataSet);
        }

    }

    public MomentType getMomentType() {
        return mMomentType;
    }

    /**
     * Looks up every view of a moment row once, when the holder is created; findViewById gives
     * null for an id that the inflated layout lacks.
     */
    public static class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {

        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        View llLikeEvent;
        TextView tvLike;
        ImageView ivLike;
        GridView imageGrid;
        RecyclerView imageRecycler;
        LinearLayout llDiscussEvent;
        TextView tvDiscuss;
        ImageView ivDiscuss;
        ListView lvDiscuss;
        public View llLikeDiscuss;

        public ImageView ivOption;
        public View llOptions;
        View itemView;

        public TextView tvTag;
        public ImageView ivDel;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            llLikeEvent = itemView.findViewById(R.id.ll_like_event);
            tvLike = (TextView) itemView.findViewById(R.id.tv_favour);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            imageGrid = (GridView) itemView.findViewById(R.id.imageGrid);
            imageRecycler = (RecyclerView) itemView.findViewById(R.id.image_recycler);
            llDiscussEvent = (LinearLayout) itemView.findViewById(R.id.ll_discuss_event);
            tvDiscuss = (TextView) itemView.findViewById(R.id.tv_discuss);
            ivDiscuss = (ImageView) itemView.findViewById(R.id.iv_discuss);
            lvDiscuss = (ListView) itemView.findViewById(R.id.lv_discuss);
            llLikeDiscuss = itemView.findViewById(R.id.ll_like_discuss);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            llOptions = itemView.findViewById(R.id.ll_options);
        }
    }

    /**
     * Fills one row from a MomentItem. A favour or reply count above zero is shown as the number,
     * for example 3 gives "3"; zero or less shows the label text instead. Click handlers capture
     * the position at bind time, and each one checks its listener for null, so a tap does nothing
     * until a listener is set.
     */
    private void bindMomentData(final ViewHolder holder, final MomentItem b, final int position) {
        holder.tvName.setText(b.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(b.getCreatedAt()));
        holder.tvContent.setText(b.getContent());
        String favourStr = "赞";
        if (b.getFavour() > 0) {
            favourStr = String.valueOf(b.getFavour());
        }
        String replyStr = "评论";
        if (b.getReply() > 0) {
            replyStr = String.valueOf(b.getReply());
        }
        holder.tvLike.setText(favourStr);
        // Any nonzero favour status shows the like icon as selected.
        holder.ivLike.setSelected(b.getFavourStatus() != 0);
        holder.tvDiscuss.setText(replyStr);
        // The tag view is hidden when the tag is null or empty.
        holder.tvTag.setVisibility(TextUtils.isEmpty(b.getTag()) ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(b.getTag());
        bindIcon(b.getIcon(), holder.ivAvatar, true, R.drawable.ic_avatar);
        holder.imageGrid.setVisibility(View.GONE);
        holder.imageRecycler.setVisibility(View.VISIBLE);
        // attachments stays null when the item has no attachment; the cast requires getImages to
        // return an ArrayList.
        AttachmentData attachment = b.getAttachment();
        final ArrayList<Attachment> attachments;
        if (attachment == null) {
            attachments = null;
        } else {
            attachments = (ArrayList<Attachment>) attachment.getImages();
        }
        if (holder.imageGrid.getVisibility() == View.VISIBLE) {
            if (attachments == null || attachments.size() < 0) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setVisibility(View.VISIBLE);
            }

            // The grid's existing adapter is refreshed with the new list instead of being
            // replaced, so a recycled row keeps one adapter.
            ImageAddAdapter imageAdapter = (ImageAddAdapter) holder.imageGrid.getAdapter();
            if (imageAdapter == null) {
                imageAdapter = new ImageAddAdapter(mContext, attachments);
                imageAdapter.setEdit(false);
                holder.imageGrid.setAdapter(imageAdapter);
            } else {
                imageAdapter.refresh(attachments);
            }
            if (mContext instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mContext;
                activity.updateGridViewSize(holder.imageGrid, imageAdapter);
            }
        }
        // The image list is shown only when it has at least one image, and ViewUtils sizes it from
        // that list.
        if (attachments == null || attachments.isEmpty()) {
            holder.imageRecycler.setVisibility(View.GONE);
        } else {
            holder.imageRecycler.setVisibility(View.VISIBLE);
            ViewUtils.updateMomentImageSize(holder.imageRecycler, attachments);
        }

        // A tapped grid image opens the image browser on the full list, starting at the tapped
        // index.
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                ImageBrowserActivity_.intent(mContext).mImageList(attachments).mCurrentItem(pos).start();
            }
        });
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onContentClick(position);
                }
            }
        });
        holder.llDiscussEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onDiscuss(position);
                }
            }
        });
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentOptionListener != null) {
                    mOnMomentOptionListener.onOption(position);
                }
            }
        });

        holder.llLikeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onLiked(position);
                }
            }
        });

    }

    /**
     * A null or empty icon loads the defaultIcon resource. A URL is loaded without animation, and
     * only the non-round path also uses defaultIcon as the placeholder and error image. round
     * applies GlideRoundTransform in both cases.
     */
    private void bindIcon(String icon, ImageView imageView, boolean round, int defaultIcon) {

        if (TextUtils.isEmpty(icon)) {
            if (round) {
                Glide.with(mContext).load(defaultIcon).bitmapTransform(new GlideRoundTransform(mContext))
                        .into(imageView);
            } else {
                Glide.with(mContext).load(defaultIcon).into(imageView);
            }
        } else {
            if (round) {
                Glide.with(mContext).load(icon).bitmapTransform(new GlideRoundTransform(mContext)).dontAnimate()
                        .into(imageView);
            } else {
                Glide.with(mContext).load(icon).placeholder(defaultIcon).error(defaultIcon).dontAnimate()
                        .into(imageView);
            }
        }
    }

    /**
     * Stored for readers through getMaxVisibleOptions.
     */
    public void setMaxVisibleOptions(int maxVisibleOptions) {
        mMaxVisibleOptions = maxVisibleOptions;
    }

    public int getMaxVisibleOptions() {
        return mMaxVisibleOptions;
    }

    public OnMomentActionListener getOnMomentActionListener() {
        return mOnMomentActionListener;
    }


    public OnMomentOptionListener getOnMomentOptionListener() {
        return mOnMomentOptionListener;
    }

    public void setSingleLineVoteOption(boolean singleLineVoteOption) {
        this.singleLineVoteOption = singleLineVoteOption;
    }

    public boolean isSingleLineVoteOption() {
        return singleLineVoteOption;
    }

    /**
     * Has an effect only while the active binder is a GroupQuestionBinder: it stops playback, then
     * stops all play animations, then releases the player.
     */
    public void stopPlay() {
        DataBinder binder = getBinder(mMomentType);
        if (binder instanceof GroupQuestionBinder) {
            ((GroupQuestionBinder) binder).stopPlay();
            ((GroupQuestionBinder) binder).stopAllPlayAnim();
            ((GroupQuestionBinder) binder).releasePlay();
        }
    }

    /**
     * Forwards to the active binder. Every MomentType gets a binder registered either in the
     * constructor or in setMomentType, so getBinder never returns null here.
     */
    public void updateItem(int position, T data) {
        getBinder(mMomentType).notifyDataItemChanged(position, data);
    }
}
