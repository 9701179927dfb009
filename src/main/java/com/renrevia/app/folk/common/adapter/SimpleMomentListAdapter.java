/*
 * Binds rows of a mixed list in which each item may be a moment, a moment reply, an event reply or
 * an event log entry. getView inflates the row layout or reuses a recycled row, keeps its view
 * lookups in a ViewHolder stored as the row's tag, then picks a binder by the item's runtime type.
 * Row, content and time clicks send the position to the inherited click listener. Like, discuss
 * and option clicks go to listeners set through the public setters. setLoginUserId should be
 * called before log items are bound, because the owner check in bindLogs compares against it. The
 * nested DiscussAdapter renders single reply lines as HTML with coloured user names.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventLogItem;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter is not used to pick a binder; getView checks each item's runtime class. Items
 * of any other class get only the background and click wiring.
 */
public class SimpleMomentListAdapter<T> extends MyBaseAdapter<T> {
    private boolean isShowEmpty = false;
    private OnMomentActionListener mOnMomentActionListener;
    /**
     * Compared with an event log's user id to decide whether the owner-only options appear. It
     * stays 0 until setLoginUserId is called.
     */
    private long mLoginUserId;
    private OnMomentOptionListener mOnMomentOptionListener;

    public SimpleMomentListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById run only for a new row view. Recycled rows get their holder
        // back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row is attached by the list after getView returns.
            convertView = mInflater.inflate(R.layout.village_moment_item, null);
            holder.itemView = convertView.findViewById(R.id.root);
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.tvTag = convertView.findViewById(R.id.tv_tag);
            holder.ivDel = convertView.findViewById(R.id.iv_del);
            holder.llLikeEvent = convertView.findViewById(R.id.ll_like_event);
            holder.tvLike = convertView.findViewById(R.id.tv_favour);
            holder.ivLike = convertView.findViewById(R.id.iv_like);
            holder.imageGrid = convertView.findViewById(R.id.imageGrid);
            holder.imageRecycler = convertView.findViewById(R.id.image_recycler);
            holder.llDiscussEvent = convertView.findViewById(R.id.ll_discuss_event);
            holder.tvDiscuss = convertView.findViewById(R.id.tv_discuss);
            holder.ivDiscuss = convertView.findViewById(R.id.iv_discuss);
            holder.lvDiscuss = convertView.findViewById(R.id.lv_discuss);
            holder.llLikeDiscuss = convertView.findViewById(R.id.ll_like_discuss);

            // Only log items ever show llOptions. Moment rows only attach a click handler to
            // ivOption, and reply and log binders hide it.
            holder.ivOption = convertView.findViewById(R.id.iv_option);
            holder.llOptions = convertView.findViewById(R.id.ll_options);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is set on every bind because a recycled row may keep a previous one. A
        // value of 0 means no custom drawable was set, so the rounded default is used.
        if (mBackgroundDrawable != 0) {
            convertView.setBackgroundResource(mBackgroundDrawable);
        } else {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        }
        // The listeners are rebuilt on every bind so they capture the current position. A recycled
        // row would otherwise report the index it had before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick(position);
            }
        });

        if (holder.tvContent != null) {
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(position);
                }
            });
        }
        if (holder.tvTime != null) {
            holder.tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(position);
                }
            });
        }
        CommonUtil.bindCopyEvent(holder.tvContent);
        // A null item skips all binding and leaves the row's views as they were.
        Object item = getItem(position);
        if (item != null) {
            if (item instanceof MomentItem) {
                MomentItem moment = (MomentItem) item;
                bindMomentData(holder, moment, position);
            } else if (item instanceof MomentReplyBean) {
                MomentReplyBean bean = (MomentReplyBean) item;
                bindReplyData(holder, bean);
            } else if(item instanceof EventReplyBean){
                EventReplyBean bean = (EventReplyBean) item;
                bindReplyData(holder, bean);
            } else if(item instanceof EventLogItem){
                EventLogItem bean = (EventLogItem) item;
                bindLogs(holder, bean);
            }
        }
        return convertView;
    }

    /**
     * Hides the options bar, option icon and image grid first, then shows the options bar only
     * when the log's author is the logged-in user. For such a row the tag shows the open flag:
     * getOpen() == 1 selects the first label, and any other value selects the second. It also
     * hides the like and discuss bars. Rows by other users keep whatever tag and bar visibility
     * the recycled row had.
     */
    private void bindLogs(ViewHolder holder, EventLogItem bean) {
        holder.tvName.setText(bean.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        bindAvatar(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar);
        holder.tvContent.setText(bean.getContent());
        holder.llOptions.setVisibility(View.GONE);
        holder.ivOption.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
        if(bean.getUserId() == mLoginUserId){
            holder.llOptions.setVisibility(View.VISIBLE);
            holder.tvTag.setText(bean.getOpen() == 1 ? "公开" : "非公开");
            holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.tvTag.setBackgroundResource(R.drawable.news_edit_frame_bg);
            holder.llDiscussEvent.setVisibility(View.GONE);
            holder.llLikeEvent.setVisibility(View.GONE);
        } else {
            holder.llOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Fills name, time, avatar and text from an event reply and hides the option and image views,
     * which replies never use.
     */
    private void bindReplyData(ViewHolder holder, EventReplyBean bean) {
        holder.tvName.setText(bean.getPostUserName());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        bindAvatar(bean.getPostUserIcon(), holder.ivAvatar, R.drawable.ic_avatar);
        holder.tvContent.setText(bean.getContent());
        holder.llOptions.setVisibility(View.GONE);
        holder.ivOption.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
    }

    /**
     * Same steps as the event reply binder, reading the moment reply's own getter names.
     */
    private void bindReplyData(ViewHolder holder, MomentReplyBean bean) {
        holder.tvName.setText(bean.getPostusername());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        bindAvatar(bean.getPosticon(), holder.ivAvatar, R.drawable.ic_avatar);
        holder.tvContent.setText(bean.getContent());
        holder.llOptions.setVisibility(View.GONE);
        holder.ivOption.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
    }

    /**
     * An empty or null URL loads the placeholder resource directly. Otherwise the URL loads with
     * the placeholder shown while loading and on error. Both paths apply the round transform.
     */
    private void bindAvatar(String icon, ImageView imageView, int placeholder) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(placeholder)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(imageView);
        } else {
            Glide.with(mContext).load(icon)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(imageView);
        }
    }

    /**
     * Fills a moment row: name, time and text; like and comment counters; tag; avatar; the image
     * strip; and the click handlers. The handlers report the row position, not the moment id.
     */
    private void bindMomentData(ViewHolder holder, final MomentItem moment, final int position) {
        holder.tvName.setText(moment.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(moment.getCreatedAt()));
        holder.tvContent.setText(moment.getContent());
        final String favourDesc;
        // A positive count is shown as a number, so a favour count of 3 displays "3". A count of 0
        // or less shows the fixed label instead. The reply count follows the same rule.
        if (moment.getFavour() > 0) {
            favourDesc = String.valueOf(moment.getFavour());
        } else {
            favourDesc = "赞";
        }
        final String replyDesc;
        if (moment.getReply() > 0) {
            replyDesc = String.valueOf(moment.getReply());
        } else {
            replyDesc = "评论";
        }
        holder.tvLike.setText(favourDesc);
        // Any nonzero favour status marks both the icon and the text as selected, so selector
        // drawables can show the liked state.
        holder.ivLike.setSelected(moment.getFavourStatus() != 0);
        holder.tvLike.setSelected(moment.getFavourStatus()  != 0);
        holder.tvDiscuss.setText(replyDesc);

        // A null or empty tag hides the tag view. The text is still set, so a recycled row never
        // shows an old tag once it becomes visible.
        final boolean emptyTag = TextUtils.isEmpty(moment.getTag());
        holder.tvTag.setVisibility(emptyTag ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(moment.getTag());
        bindIcon(moment.getIcon(), holder.ivAvatar, true, R.drawable.ic_avatar);
        // Moment images are shown in the RecyclerView. The grid is hidden before the attachment
        // list is read.
        holder.imageGrid.setVisibility(View.GONE);
        holder.imageRecycler.setVisibility(View.VISIBLE);
        final ArrayList<Attachment> attachments;
        // With no attachment object the list is null, and the empty check below then hides the
        // image strip.
        AttachmentData attachment = moment.getAttachment();
        if(attachment != null) {
            attachments = (ArrayList<Attachment>) attachment.getImages();
        } else {
            attachments = null;
        }
        if (holder.imageGrid.getVisibility() == View.VISIBLE) {
            if (attachments != null &&
                    attachments.size() >= 0) {
                holder.imageGrid.setVisibility(View.VISIBLE);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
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
        // A null or empty list hides the strip. Otherwise ViewUtils.updateMomentImageSize is given
        // the strip and the list before display.
        if (attachments == null || attachments.isEmpty()) {
            holder.imageRecycler.setVisibility(View.GONE);
        } else {
            holder.imageRecycler.setVisibility(View.VISIBLE);
            ViewUtils.updateMomentImageSize(holder.imageRecycler, attachments);
        }
        // Casts mContext to BaseActivity, so this adapter must be created with a BaseActivity for
        // avatar clicks to work. The moment author's id and the logged-in id stored in the
        // activity prefs are passed on.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.jumpToContactDetail((BaseActivity) mContext, moment.getUserId(), ((BaseActivity)mContext).myPrefs.id().get());
            }
        });
        // The inner position shadows the row position. It is the tapped image's index and becomes
        // the browser's starting item.
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBrowserActivity_.intent(mContext).mImageList(attachments).mCurrentItem(position).start();
            }
        });

        // Only the row position is passed, so the listener must look up the moment itself, for
        // example through the adapter's data set.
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
                if(mOnMomentOptionListener != null) {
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
     * Covers four cases: an empty URL loads the given resource, with or without the round
     * transform. A URL loads with that resource as placeholder and error image, again with or
     * without rounding. URL loads skip the crossfade through dontAnimate.
     */
    private void bindIcon(String icon, ImageView imageView, boolean round, int imageResource) {
        if (TextUtils.isEmpty(icon)) {
            if (round) {
                Glide.with(mContext).load(imageResource).bitmapTransform(new GlideRoundTransform(mContext)).into(imageView);
            } else {
                Glide.with(mContext).load(imageResource).into(imageView);
            }
        } else {
            if (round) {
                Glide.with(mContext).load(icon)
                        .placeholder(imageResource)
                        .error(imageResource)
                        .bitmapTransform(new GlideRoundTransform(mContext)).dontAnimate().into(imageView);
            } else {
                Glide.with(mContext).load(icon)
                        .placeholder(imageResource)
                        .error(imageResource).dontAnimate().into(imageView);
            }
        }
    }

    /**
     * Hides the reply list when the bean is null or has no replies. Otherwise it shows the list
     * and reuses its existing DiscussAdapter through refresh instead of creating one each time.
     */
    private void setReplyData(ListView lvDiscuss, final MomentBean bean) {
        final List<MomentReplyBean> replies = bean == null ? null : bean.getReplyRows();
        if (replies == null || replies.size() < 1) {
            lvDiscuss.setVisibility(View.GONE);
        } else {
            lvDiscuss.setVisibility(View.VISIBLE);
            final DiscussAdapter<MomentReplyBean> adapter = (DiscussAdapter<MomentReplyBean>) lvDiscuss.getAdapter();
            if (adapter == null) {
                lvDiscuss.setAdapter(new DiscussAdapter<MomentReplyBean>(mContext, replies));
            } else {
                adapter.refresh(replies);
            }
        }
        // A tapped reply index is turned into the moment id and that reply's poster id. The pair
        // goes to the two-argument onDiscuss, so a new reply can be addressed to that person.
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MomentReplyBean reply = replies.get(position);
                long momentId = bean.getId();
                long receiverId = reply.getPostUserId();
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onDiscuss(momentId, receiverId);
                }
            }
        });
    }

    /**
     * Joins the likers' user names with a full-width comma and no trailing separator. For example,
     * three rows named A, B and C give "A，B，C", and a single row gives just its name. A null or
     * empty list hides the view.
     */
    private void setLikeData(TextView tv, List<Favour> favourRows) {
        if (favourRows == null || favourRows.size() < 1) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            final StringBuilder buf = new StringBuilder();
            for (int i = 0; i < favourRows.size(); i++) {
                final String name = favourRows.get(i).getUsername();
                buf.append(name);
                if (i < favourRows.size() - 1) {
                    buf.append("，");
                }
            }
            tv.setText(buf.toString());
        }
    }

    /**
     * Read by bindLogs on each bind, so changing it takes effect only when rows are rebound.
     */
    public void setLoginUserId(long mLoginUserId) {
        this.mLoginUserId = mLoginUserId;
    }

    public void setOnMomentActionListener(OnMomentActionListener listener) {
        mOnMomentActionListener = listener;
    }

    public void setOnMomentOptionListener(OnMomentOptionListener onMomentOptionListener) {
        mOnMomentOptionListener = onMomentOptionListener;
    }

    public OnMomentOptionListener getOnMomentOptionListener() {
        return mOnMomentOptionListener;
    }

    /**
     * Holds the row's view lookups. The content and time views are null-checked before click
     * wiring, but the binders use every other field directly, so the layout must provide those
     * ids.
     */
    private class ViewHolder {
        View itemView;
        ImageView ivAvatar;
        TextView tvContent, tvName, tvTime;
        public TextView tvTag;
        public ImageView ivDel;
        TextView tvLike, tvDiscuss;
        ImageView ivLike, ivDiscuss;
        GridView imageGrid;
        public View llLikeDiscuss;
        ListView lvDiscuss;
        RecyclerView imageRecycler;
        LinearLayout llDiscussEvent;
        public View llOptions;
        View llLikeEvent;
        public ImageView ivOption;
    }

    /**
     * Nested list adapter that shows one reply per line, as the poster's name, an optional reply
     * target, then the text.
     */
    public static class DiscussAdapter<T> extends MyBaseAdapter<T> {

        public DiscussAdapter(Context context, List<T> dataSet) {
            super(context, dataSet);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates with no parent and reuses the recycled row's holder, as in the outer
                // adapter.
                convertView = View.inflate(mContext, R.layout.moment_discuss_item, null);
                holder.mTvReply = convertView.findViewById(R.id.tv_reply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Object item = getItem(position);
            // Only MomentReplyBean items are drawn. Any other item leaves the recycled text
            // unchanged.
            if (item instanceof MomentReplyBean) {
                final MomentReplyBean bean = (MomentReplyBean) item;
                final String receiveName = bean.getReceiveusername();
                final String content = bean.getContent();
                // A missing poster name becomes empty text, so the concatenation below never
                // prints "null".
                final String postName = TextUtils.isEmpty(bean.getPostusername()) ? "": bean.getPostusername();
                String color = "#4A90E2";
                String disContent;
                // Without a receiver the line is the coloured poster name with a colon, then the
                // content, as in "A：hi". With a receiver it is poster, the reply word, then the
                // receiver with a colon, as in "A回复B：hi", with both names coloured.
                if(TextUtils.isEmpty(receiveName)) {
                    disContent = CommonUtil.getColorText(postName + "：", color) + content;
                } else {
                    disContent = CommonUtil.getColorText(postName, color) + "回复" + CommonUtil.getColorText(receiveName + "：", color) + content;
                }

                // The assembled string mixes HTML from getColorText with plain content, so it is
                // parsed with Html.fromHtml before display.
                holder.mTvReply.setText(Html.fromHtml(disContent));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView mTvReply;
        }
    }
}
