/*
 * Shows a list in one of four row layouts, and the layout is picked for the whole list by mType,
 * not per item. getItemViewType turns mType into a view-type id, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder checks the holder's class and casts the item at
 * that position to the bean that holder expects. setType and setShowDot change how later binds
 * behave, so they take effect on rows bound after the call. Every row, whatever its layout,
 * reports taps through the optional OnItemClickListener. Reply rows also nest a three-column image
 * grid that opens ImageBrowserActivity_ when an image is tapped.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SelfGovernDetailBean;
import com.renrevia.app.folk.common.bean.SelfGovernListBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 政策建言adapter
 */

public class PolicyAdviceAdapter extends RecyclerView.Adapter {
    /**
     * Length limit passed to CommonUtil.getText when the user name of a base row is bound.
     */
    private static final int MAX_LEN_NAME = 5;

    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder maps ids 1 to 3 to their own
     * layouts and any other value to the base layout.
     */
    private static final int ITEM_VIEW_TYPE_BASE = 0;
    private static final int ITEM_VIEW_TYPE_REPLY = 1;
    private static final int ITEM_VIEW_TYPE_SELF_GOVERN = 2;
    private static final int ITEM_VIEW_TYPE_ORGANIZATION = 3;

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts as Item, so a new adapter draws base rows until setType is called.
     */
    private Type mType = Type.Item;
    /**
     * Holds items of mixed class; each bind branch uses instanceof to pick out only the bean type
     * its holder knows how to show.
     */
    private List<?> mDataSet;
    /**
     * When false, the new-reply dot stays hidden on every base row whatever getNewReplyCount
     * returns.
     */
    private boolean mShowDot;

    /**
     * One value per row layout; the value applies to the whole list, never to a single item.
     */
    public enum Type {
        Item,
        Reply,
        SelfGovern,
        Member,
    }

    public PolicyAdviceAdapter(Context context, List<?> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    /**
     * The viewType comes from getItemViewType, so every holder created here matches the current
     * mType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == ITEM_VIEW_TYPE_REPLY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_advice_reply_item, parent, false);
            viewHolder = new PolicyAdviceReplyViewHolder(itemView);
        } else if (viewType == ITEM_VIEW_TYPE_SELF_GOVERN) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_governance_item, parent, false);
            viewHolder = new SelfGovernViewHolder(itemView);
        } else if (viewType == ITEM_VIEW_TYPE_ORGANIZATION) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organization_member_list, parent, false);
            viewHolder = new OrganizationMemberViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_advice_item, parent, false);
            viewHolder = new PolicyAdviceViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is fetched once and read by whichever holder branch matches.
        Object obj = mDataSet.get(position);

        // Branches on the holder's class rather than on the view type; the two stay in step
        // because onCreateViewHolder ties each view type to exactly one holder class.
        if (holder instanceof PolicyAdviceViewHolder) {
            PolicyAdviceBean data = null;
            if (obj instanceof PolicyAdviceBean) {
                data = (PolicyAdviceBean) obj;
            }

            // If the item is not a PolicyAdviceBean, none of this row's views are touched.
            if (data != null) {
                ((PolicyAdviceViewHolder) holder).tvTitle.setText(data.getContent());
                // An empty icon loads the bundled avatar directly. A URL loads without the fade
                // animation and falls back to the same avatar while loading and on error.
                if (TextUtils.isEmpty(data.getIcon())) {
                    Glide.with(mContext)
                            .load(R.drawable.ic_avatar)
                            .into(((PolicyAdviceViewHolder) holder).ivAvatar);
                } else {
                    Glide.with(mContext)
                            .load(data.getIcon())
                            .dontAnimate()
                            .placeholder(R.drawable.ic_avatar)
                            .error(R.drawable.ic_avatar)
                            .into(((PolicyAdviceViewHolder) holder).ivAvatar);
                }
                ((PolicyAdviceViewHolder) holder).tvName.setText(CommonUtil.getText(data.getUsername(), MAX_LEN_NAME, true));
                ((PolicyAdviceViewHolder) holder).tvCreated.setText(DateUtils.getFormatTime(data.getCreatedAt()));

                // Counts of zero or below leave the label blank; a count of 3 is formatted through
                // R.string.reply_format with 3 as its argument.
                if (data.getReplyTotal() < 1) {
                    ((PolicyAdviceViewHolder) holder).tvReply.setText("");
                } else {
                    ((PolicyAdviceViewHolder) holder).tvReply.setText(mContext.getResources().getString(R.string.reply_format, data.getReplyTotal()));
                }

                // The dot shows only when dots are enabled and the advice has at least one new
                // reply.
                if (mShowDot) {
                    ((PolicyAdviceViewHolder) holder).vNotice.setVisibility(data.getNewReplyCount() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    ((PolicyAdviceViewHolder) holder).vNotice.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof PolicyAdviceReplyViewHolder) {
            PolicyAdviceReplyViewHolder replyViewHolder = (PolicyAdviceReplyViewHolder) holder;
            // Start empty so that an item which is not a ReplyBean still overwrites the name, time
            // and avatar left by an earlier bind of this holder.
            String nameReply = "", timeReply = "", avatorReply = "";
            List<Attachment> attachmentReplyList = null;
            AttachmentData attachmentData;

            if (obj != null) {
                if (obj instanceof QuestionBeanDetail.ReplyBean) {
                    final QuestionBeanDetail.ReplyBean mdata = (QuestionBeanDetail.ReplyBean) obj;
                    final String contentReply = mdata.getContent();
                    nameReply = mdata.getPostUserName();
                    attachmentData = mdata.getAttachment();
                    avatorReply = mdata.getPostUserIcon();
                    timeReply = DateUtils.getFormatTime(mdata.getCreatedAt());
                    if (attachmentData != null) {
                        attachmentReplyList = attachmentData.getImages();
                        attachmentData.getAudio();
                    }

                    ((PolicyAdviceReplyViewHolder) holder).tvContent.setText(contentReply);
                    ((PolicyAdviceReplyViewHolder) holder).tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Passes the reply text, the bound position and the reply id to the
                            // popup menu. Returning true consumes the long press.
                            QaPopMenuUtils.showItemPopMenu(mContext, null, contentReply, false, v, position, -1, mdata.getId());
                            return true;
                        }
                    });
                }
            }

            ((PolicyAdviceReplyViewHolder) holder).tvName.setText(nameReply);
            ((PolicyAdviceReplyViewHolder) holder).tvCreated.setText(timeReply);

            Glide.with(mContext)
                    .load(avatorReply)
                    .placeholder(R.drawable.ic_avatar)
                    .into(((PolicyAdviceReplyViewHolder) holder).iv_avator);
            // A three-column vertical grid; a new manager is built on every bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);

            // 设置分割线
            if (!replyViewHolder.decorated) {
            // addItemDecoration adds another decoration on each call, so the holder's flag keeps
            // the spacing from stacking when the holder is bound again.
            replyViewHolder.decorated = true;
            replyViewHolder.rv_images.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only right and bottom offsets are set, taken from dimension resources; left
                    // and top stay 0.
                    outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing)
                            , mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
                }
            });
            }

            replyViewHolder.rv_images.setLayoutManager(gridLayoutManager);
            // A new image adapter is built on every bind from the reply's images, which is still
            // null when the reply has no attachment.
            ImageAdapter mImagesAdapter = new ImageAdapter(mContext, attachmentReplyList);
            replyViewHolder.rv_images.setAdapter(mImagesAdapter);
            // Copied into a final local so the anonymous listener below can capture it.
            final List<? extends Object> finalAttachmentReplyList = attachmentReplyList;
            mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    // The cast needs the images list to be an ArrayList. The browser opens at the
                    // tapped index with isLocal false.
                    browserImages(position, (ArrayList<Attachment>) finalAttachmentReplyList, false);
                }
            });

        } else if (holder instanceof SelfGovernViewHolder) {
            // Only the item's name is bound for this layout.
            SelfGovernListBean.ListBean data = null;
            if (obj instanceof SelfGovernListBean.ListBean) {
                data = (SelfGovernListBean.ListBean) obj;
            }
            ((SelfGovernViewHolder) holder).tv_content.setText(data.getName());

        } else if (holder instanceof OrganizationMemberViewHolder) {
            OrganizationMemberViewHolder organizationMemberViewHolder = (OrganizationMemberViewHolder) holder;
            SelfGovernDetailBean.ListBean bean = null;
            // Default to empty strings so that an item of another class binds blank text.
            String icon = "";
            String name = "";
            String phone = "";
            String job = "";
            String post = "";
            if (obj != null) {
                if (obj instanceof SelfGovernDetailBean.ListBean) {
                    bean = (SelfGovernDetailBean.ListBean) obj;
                    name = bean.getName();
                    phone = bean.getPhone();
                    job = bean.getDuties();
                    icon = bean.getIcon();
                    bean.getId();
                    post = bean.getJob();
                }
            }

            // Loads the member icon with the default avatar as both its placeholder and its error
            // image.
            Utils.loadPic(icon, organizationMemberViewHolder.iv_icon, R.drawable.ic_avatar, R.drawable.ic_avatar);
            // The name passes through UiUtils.subStringWithEnd with a limit of 5.
            organizationMemberViewHolder.tv_contact_name.setText(UiUtils.subStringWithEnd(name, 5));
            organizationMemberViewHolder.tv_post.setText(post);
            organizationMemberViewHolder.tv_desc.setText(job);
            ((OrganizationMemberViewHolder) holder).rl_desc.setVisibility(bean.isOpened() ? View.VISIBLE : View.GONE);
            // Final copy of the phone number for the click listener; tapping the call icon hands
            // it to CommonUtil.dial.
            final String finalPhone = phone;
            ((OrganizationMemberViewHolder) holder).iv_phone_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.dial(mContext, finalPhone);
                }
            });
        }

        // Set for every holder type after the binding above, and reports the position given to
        // this bind. Taps do nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so all rows share one view type. A null mType leaves the
        // default 0, the base layout.
        int reType = 0;

        if (Type.Reply == mType) {
            reType = ITEM_VIEW_TYPE_REPLY;
        } else if (Type.Item == mType) {
            reType = ITEM_VIEW_TYPE_BASE;
        } else if (Type.SelfGovern == mType) {/*自我治理的适配器*/
            reType = ITEM_VIEW_TYPE_SELF_GOVERN;
        } else if (Type.Member == mType) {
            reType = ITEM_VIEW_TYPE_ORGANIZATION;
        }

        return reType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Affects only rows bound after the call; holders already on screen keep their old layout
     * until the list binds them again.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    /**
     * Read during base-row binds only.
     */
    public void setShowDot(boolean showDot) {
        this.mShowDot = showDot;
    }

    /**
     * Starts ImageBrowserActivity_ through its generated intent builder, passing the start index,
     * the image list and whether the images are local.
     */
    public void browserImages(int position, ArrayList<Attachment> imageUrlArray, boolean isLocal) {
        ImageBrowserActivity_.intent(mContext)
                .mCurrentItem(position)
                .mImageList(imageUrlArray)
                .isLocal(isLocal)
                .start();
    }

    /**
     * Holds the base advice row views: title, avatar, name, time, reply count and new-reply dot.
     */
    class PolicyAdviceViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvCreated;
        TextView tvReply;
        View vNotice;

        public PolicyAdviceViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            vNotice = itemView.findViewById(R.id.v_notice);
        }
    }

    class PolicyAdviceReplyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent, tvName, tvCreated;
        ImageView iv_avator;
        RecyclerView rv_images;
        /**
         * Set once the image grid's spacing decoration has been added to this holder.
         */
        boolean decorated;

        public PolicyAdviceReplyViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            iv_avator = (ImageView) itemView.findViewById(R.id.iv_avator);
        }
    }

    /**
     * Single-text row used for the SelfGovern type.
     */
    static class SelfGovernViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public SelfGovernViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Member row with icon, name, post, a call button and a description panel that can be shown or
     * hidden.
     */
    static class OrganizationMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_contact_name;
        TextView tv_post;
        ImageView iv_phone_call;
        RelativeLayout rl_desc;
        TextView tv_desc;

        public OrganizationMemberViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_contact_name = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tv_post = (TextView) itemView.findViewById(R.id.tv_post);
            iv_phone_call = (ImageView) itemView.findViewById(R.id.iv_phone_call);
            rl_desc = (RelativeLayout) itemView.findViewById(R.id.rl_desc);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
