/*
 * Binds MomentItem rows for an AbstractRecyclerAdapter-based list. newViewHolder inflates
 * moment_recycler_item into a ViewHolder, and bindViewHolder type-checks the item before bindData
 * fills in name, time, content, tag, like and reply counters, avatar and attachment images.
 * initListenner then wires the taps. Avatar taps open the contact detail and image-grid taps open
 * the image browser. Content, discuss, option and like taps go to listeners fetched from
 * getAdapter() when tapped, with the holder's current adapter position. The data list and context
 * reach the DataBinder superclass through the constructor and are read as mDataSet and mContext.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMomentBinder<T> extends DataBinder {

    public GroupMomentBinder(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recycler_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(AbstractRecyclerAdapter.BaseViewHolder holder, int position) {
        // Only null and empty lists are screened here, so position must lie within the list. A
        // null item or one that is not a MomentItem is skipped, which leaves the holder showing
        // its previous row.
        if (mDataSet != null && mDataSet.size() > 0) {
            Object object = mDataSet.get(position);
            if (object != null && object instanceof MomentItem) {
                MomentItem b = (MomentItem) object;
                bindData((ViewHolder) holder, b, position);
            }
        }
    }


    private void bindData(final ViewHolder holder, final MomentItem b, final int position) {
        holder.tvName.setText(b.getUsername());
        String itemTime = DateUtils.getFormatTime(b.getCreatedAt());
        holder.tvTime.setText(itemTime);
        holder.tvContent.setText(b.getContent());
        CommonUtil.bindCopyEvent(holder.tvContent);
        // Each counter shows its number when positive and a word label otherwise. A favour count
        // of 3 shows 3, while 0 or a negative count shows the Chinese word for like; replies
        // follow the same rule with the word for comment.
        String like = "赞";
        if (b.getFavour() > 0) {
            like = String.valueOf(b.getFavour());
        }
        String discuss = "评论";
        if (b.getReply() > 0) {
            discuss = String.valueOf(b.getReply());
        }

        holder.tvLike.setText(like);
        // Any non-zero favourStatus marks both the like icon and its count as selected, so the two
        // always match.
        holder.ivLike.setSelected(b.getFavourStatus() != 0);
        holder.tvLike.setSelected(b.getFavourStatus() != 0);
        holder.tvDiscuss.setText(discuss);

        // The tag view is hidden for a null or empty tag, but its text is still set each bind. A
        // recycled row therefore never carries an old tag.
        boolean isTagEmpty = TextUtils.isEmpty(b.getTag());
        holder.tvTag.setVisibility(isTagEmpty ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(b.getTag());

        // The avatar falls back to the default avatar drawable; see bindIcon for the loading
        // rules.
        bindIcon(b.getIcon(), holder.ivAvatar, true, R.drawable.ic_avatar);

        // The grid is hidden and the recycler shown up front. The recycler's final visibility is
        // decided by the attachment check below.
        holder.imageGrid.setVisibility(View.GONE);
        holder.imageRecycler.setVisibility(View.VISIBLE);
        ArrayList<Attachment> finalAttachments = null;
        // A missing attachment object leaves finalAttachments null. The cast requires getImages()
        // to return an ArrayList or null, or it throws ClassCastException.
        AttachmentData attachment = b.getAttachment();
        if (attachment != null) {
            finalAttachments = (ArrayList<Attachment>) attachment.getImages();
        }
        if(holder.imageGrid.getVisibility() == View.VISIBLE) {
            if (finalAttachments != null && finalAttachments.size() >= 0) {
                holder.imageGrid.setVisibility(View.VISIBLE);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
            ImageAddAdapter adapter = (ImageAddAdapter) holder.imageGrid.getAdapter();
            if (adapter == null) {
                adapter = new ImageAddAdapter(mContext, finalAttachments);
                adapter.setEdit(false);
                holder.imageGrid.setAdapter(adapter);
            } else {
                adapter.refresh(finalAttachments);
            }
            if (this.mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).updateGridViewSize(holder.imageGrid, adapter);
            }
        }

        // Null or empty image lists hide the recycler. Otherwise it is shown and
        // ViewUtils.updateMomentImageSize receives the whole attachment list to size it.
        if (finalAttachments == null || finalAttachments.isEmpty()) {
            holder.imageRecycler.setVisibility(View.GONE);
        } else {
            holder.imageRecycler.setVisibility(View.VISIBLE);
            ViewUtils.updateMomentImageSize(holder.imageRecycler, finalAttachments);
        }


        // Listeners are wired last, once every view reflects this item, and they capture this
        // bind's attachments and item.
        initListenner(holder, position, finalAttachments, b);

    }

    /**
     * Listeners are re-set on every bind so captured attachments and item match this row; a tap
     * reports the row's position at tap time, which stays right after a removal above it.
     */
    private void initListenner(ViewHolder holder, final int position, final ArrayList<Attachment> finalAttachments, final MomentItem b) {
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped grid cell and shadows the row position. The browser
                // therefore opens at that image within this row's attachments.
                ImageBrowserActivity_.intent(mContext).mImageList(finalAttachments).mCurrentItem(position).start();
            }
        });

        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener listener = getAdapter().getOnMomentActionListener();
                    if (listener != null) {
                        // The avatar tap needs an action listener to be registered but does not
                        // call it. It opens the contact detail with the item's user id and the id
                        // stored in the activity's myPrefs, and only when the context is a
                        // BaseActivity.
                        if (b != null && mContext instanceof BaseActivity) {
                            UiUtils.jumpToContactDetail(((BaseActivity) mContext), b.getUserId(), ((com.renrevia.app.folk.common.ui.activity.BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                }
            }
        });

        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener listener = getAdapter().getOnMomentActionListener();
                    if (listener != null) {
                        listener.onContentClick(getAdapter().getRealPosition(holder));
                    }
                }
            }
        });

        holder.llDiscussEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener listener = getAdapter().getOnMomentActionListener();
                    if (listener != null) {
                        // Discuss and like taps only report the row's current position. The binder
                        // changes no view here, so counters and selected state show new values
                        // only when the row is bound again.
                        listener.onDiscuss(getAdapter().getRealPosition(holder));
                    }
                }
            }
        });
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    // Option taps use the adapter's separate option listener rather than the
                    // action listener.
                    OnMomentOptionListener listener = getAdapter().getOnMomentOptionListener();
                    if (listener != null) {
                        listener.onOption(getAdapter().getRealPosition(holder));
                    }
                }
            }
        });
        holder.llLikeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener listener = getAdapter().getOnMomentActionListener();
                    if (listener != null) {
                        listener.onLiked(getAdapter().getRealPosition(holder));
                    }
                }
            }
        });
    }

    /**
     * An empty or null icon loads the resource id directly. Otherwise the URL load shows resId as
     * placeholder and on error, and dontAnimate() makes the image appear without a transition.
     */
    private void bindIcon(String icon, ImageView ivAvatar, boolean isCircle, int resId) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(resId).into(ivAvatar);
        } else {
            Glide.with(mContext).load(icon).placeholder(resId).error(resId).dontAnimate().into(ivAvatar);
        }
    }

    /**
     * Static holder that caches each view from moment_recycler_item once. Its fields are
     * package-private or public so the binder in this package can reach them without getters.
     */
    public static class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        public TextView tvTag;
        View itemView;
        public ImageView ivDel;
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

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = ((ImageView) itemView.findViewById(R.id.iv_avatar));
            tvName = ((TextView) itemView.findViewById(R.id.tv_name));
            tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
            tvContent = ((TextView) itemView.findViewById(R.id.tv_content));
            tvTag = ((TextView) itemView.findViewById(R.id.tv_tag));
            ivDel = ((ImageView) itemView.findViewById(R.id.iv_del));
            llLikeEvent = itemView.findViewById(R.id.ll_like_event);
            tvLike = ((TextView) itemView.findViewById(R.id.tv_favour));
            ivLike = ((ImageView) itemView.findViewById(R.id.iv_like));
            imageGrid = ((GridView) itemView.findViewById(R.id.imageGrid));
            imageRecycler = ((RecyclerView) itemView.findViewById(R.id.image_recycler));
            llDiscussEvent = ((LinearLayout) itemView.findViewById(R.id.ll_discuss_event));
            tvDiscuss = ((TextView) itemView.findViewById(R.id.tv_discuss));
            ivDiscuss = ((ImageView) itemView.findViewById(R.id.iv_discuss));
            lvDiscuss = ((ListView) itemView.findViewById(R.id.lv_discuss));
            llLikeDiscuss = itemView.findViewById(R.id.ll_like_discuss);
            ivOption = ((ImageView) itemView.findViewById(R.id.iv_option));
            llOptions = itemView.findViewById(R.id.ll_options);
        }
    }


}
