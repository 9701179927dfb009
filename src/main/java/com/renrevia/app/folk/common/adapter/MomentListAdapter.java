/*
 * Renders a feed of moments in a ListView. Each item shows an avatar, name, time, text, an image
 * grid, like and reply counts, a list of likers' names and a nested list of replies. getView binds
 * only items that are MomentBean; other items leave the recycled row unchanged. The image grid and
 * the reply list each keep their own nested adapter. It is created on a row's first bind and
 * refreshed on later binds. Like, discuss, delete and reply taps go to an OnMomentActionListener.
 * Whole-row taps go to the mOnClickListener inherited from MyBaseAdapter.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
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
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MomentListAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Null until setOnMomentListener is called; every action handler checks for null first, so
     * taps are ignored until then.
     */
    private OnMomentActionListener mOnMomentActionListener;

    public MomentListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.moment_item, null);

            holder.ivAvatar = ((ImageView) convertView.findViewById(R.id.iv_avatar));
            holder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));
            holder.tvTime = ((TextView) convertView.findViewById(R.id.tv_time));
            holder.tvContent = ((TextView) convertView.findViewById(R.id.tv_content));
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            // 点赞、回复
            holder.llLikeEvent = convertView.findViewById(R.id.ll_like_event);
            holder.tvLike = ((TextView) convertView.findViewById(R.id.tv_favour));
            holder.ivLike = ((ImageView) convertView.findViewById(R.id.iv_like));
            // 图片
            holder.gvAttachment = ((GridView) convertView.findViewById(R.id.gv_image));
            // 点赞
            holder.llLike = convertView.findViewById(R.id.ll_like);
            holder.tvLikePerson = ((TextView) convertView.findViewById(R.id.tv_like_person));
            // 评论
            holder.llDiscussEvent = ((LinearLayout) convertView.findViewById(R.id.ll_discuss_event));
            holder.tvDiscuss = ((TextView) convertView.findViewById(R.id.tv_discuss));
            holder.ivDiscuss = ((ImageView) convertView.findViewById(R.id.iv_discuss));
            holder.lvDiscuss = ((ListView) convertView.findViewById(R.id.lv_discuss));
            holder.llLikeDiscuss = convertView.findViewById(R.id.ll_like_discuss);

            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        // Rows whose item is null or not a MomentBean return the recycled view with its old
        // content and listeners.
        final Object o = getItem(position);
        if (o != null) {
            if (o instanceof MomentBean) {
                final MomentBean b = (MomentBean) o;
                holder.tvName.setText(b.getUsername());
                holder.tvTime.setText(b.getCreatedAt());
                holder.tvContent.setText(b.getContent());
                holder.tvLike.setText(String.valueOf(b.getFavour()));
                holder.tvDiscuss.setText(String.valueOf(b.getReply()));
                // With no icon URL, the bundled avatar is loaded through Glide too. dontAnimate
                // avoids a fade on recycled rows.
                if (TextUtils.isEmpty(b.getIcon())) {
                    Glide.with(this.mContext).load(R.drawable.ic_avatar).dontAnimate().into(holder.ivAvatar);
                }else {
                    Glide.with(this.mContext).load(b.getIcon()).dontAnimate().into(holder.ivAvatar);
                }
                // 图片
                AttachmentData attachment = b.getAttachment();
                // Declared final so the image click listener can capture the list of this moment.
                final List<Attachment> finalImages;
                if (attachment ==null) {
                    finalImages = null;
                } else {
                    finalImages = attachment.getImages();
                }
                if (finalImages == null || finalImages.size() < 0) {
                    holder.gvAttachment.setVisibility(View.GONE);
                } else {
                    holder.gvAttachment.setVisibility(View.VISIBLE);
                }
                // 设置动态的图片
                ImageAddAdapter imageAdapter = (ImageAddAdapter) holder.gvAttachment.getAdapter();
                if (imageAdapter == null) {
                    imageAdapter = new ImageAddAdapter(mContext, finalImages);
                    imageAdapter.setEdit(false);
                    holder.gvAttachment.setAdapter(imageAdapter);
                } else {
                    imageAdapter.refresh(finalImages);
                }
                // The grid is resized through BaseActivity only when the context is one; otherwise
                // its size is left as the layout gives it.
                if (mContext instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mContext;
                    activity.updateGridViewSize(holder.gvAttachment, imageAdapter);
                }
                // Opens the image browser at the tapped index with the whole image list. The cast
                // needs the list from the attachment to be an ArrayList at runtime.
                holder.gvAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                        ImageBrowserActivity_
                                .intent(mContext)
                                .mImageList((ArrayList) finalImages)
                                .mCurrentItem(idx)
                                .start();
                    }
                });
                // 事件
                holder.llDiscussEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMomentActionListener != null) {
                            mOnMomentActionListener.onDiscuss(position);
                        }
                    }
                });
                // A final copy of the holder, so the like listener can update this row's count
                // text.
                final ViewHolder likeHolder = holder;
                holder.llLikeEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMomentActionListener != null) {
                            mOnMomentActionListener.onLiked(position);
                        }
                        // Shows the expected count before the server answers. With favour 5,
                        // status 1 shows 4 and any other status shows 6. The bean is not changed,
                        // so the next bind shows the bean's own value again.
                        int tvFavour;
                        boolean isFavoured = b.getFavourStatus() == 1;
                        if (isFavoured) {
                            tvFavour = b.getFavour() - 1;
                        } else {
                            tvFavour = b.getFavour() + 1;
                        }
                        likeHolder.tvLike.setText(String.valueOf(tvFavour));
                    }
                });
                // Taps elsewhere on the row go to the listener from the base adapter, with this
                // row's position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
                // 点赞和评论
                boolean replyIsEmpty = b.getReplyRows() == null || b.getReplyRows().size() < 1;
                boolean likeIsEmpty = b.getFavourRows() == null || b.getFavourRows().size() < 1;
                // The whole like/reply area is hidden only when both lists are null or empty.
                // Otherwise the likers row hides on its own when there are no likes, and
                // setReplyData decides whether the reply list shows.
                if (replyIsEmpty && likeIsEmpty) {
                    holder.llLikeDiscuss.setVisibility(View.GONE);
                } else {
                    holder.llLikeDiscuss.setVisibility(View.VISIBLE);
                    holder.llLike.setVisibility(likeIsEmpty?View.GONE: View.VISIBLE);
                    setLikeData(holder.tvLikePerson, b.getFavourRows());
                    setReplyData(holder.lvDiscuss, b);
                }
                // The delete icon shows only for moments whose user id matches the id stored in
                // the activity's prefs. If the context is not a BaseActivity, ivDel keeps its
                // previous visibility and listener.
                if (mContext instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mContext;
                    long id = b.getUserId();
                    boolean isMe = id == activity.myPrefs.id().get();
                    if (isMe) {
                        holder.ivDel.setVisibility(View.VISIBLE);
                        holder.ivDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnMomentActionListener != null) {
                                    // Passes the moment's id, not the row position, so deletion
                                    // does not depend on the list order.
                                    mOnMomentActionListener.onDelete(b.getId());
                                }
                            }
                        });
                    } else {
                        holder.ivDel.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        public ImageView ivDel;
        // 点赞、评论事件
        View llLikeEvent;
        TextView tvLike;
        ImageView ivLike;
        // 点赞和评论
        public View llLikeDiscuss;
        // 图片
        GridView gvAttachment;
        // 点赞
        public View llLike;
        TextView tvLikePerson;
        // 评论
        LinearLayout llDiscussEvent;
        TextView tvDiscuss;
        ImageView ivDiscuss;
        ListView lvDiscuss;
    }

    /**
     * A static nested adapter for the replies under one moment. Each reply is built as an HTML
     * string with the user names colored and shown through Html.fromHtml.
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
                convertView = View.inflate(mContext, R.layout.moment_discuss_item, null);
                holder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }
            Object o = getItem(position);
            if (o instanceof MomentReplyBean) {
                MomentReplyBean bean = (MomentReplyBean) o;
                String receiveName = bean.getReceiveusername();
                String content = bean.getContent();
                // A missing poster name becomes an empty string, so the text does not start with
                // "null".
                String postName = TextUtils.isEmpty(bean.getPostusername())?"":bean.getPostusername();
                String fmt = "";
                String mainBbbColor = "#4A90E2";
                // With no receiver, the text is the poster's name and a full-width colon in the
                // link color, then the content. With a receiver, it is poster + "回复" + receiver +
                // "：", with both names colored, then the content.
                if (TextUtils.isEmpty(receiveName)) {
                    fmt = CommonUtil.getColorText(postName + "：", mainBbbColor) + content;
                } else {
                    fmt = CommonUtil.getColorText(postName, mainBbbColor) + "回复" + CommonUtil.getColorText(receiveName + "：", mainBbbColor) + content;
                }
                holder.mTvReply.setText(Html.fromHtml(fmt));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView mTvReply;
        }
    }

    private void setReplyData(ListView lvDiscuss, final MomentBean bean) {
        // A null bean or a null or empty reply list hides the list view.
        final List<MomentReplyBean> list = bean == null ? null : bean.getReplyRows();
        if (list !=null && list.size() >= 1) {
            lvDiscuss.setVisibility(View.VISIBLE);
            // As with the image grid, the reply adapter on a recycled ListView is reused and
            // refreshed instead of replaced.
            DiscussAdapter<MomentReplyBean> adapter = (DiscussAdapter) lvDiscuss.getAdapter();
            if (adapter == null) {
                adapter = new DiscussAdapter<>(mContext, list);
                lvDiscuss.setAdapter(adapter);
            } else {
                adapter.refresh(list);
            }
        } else {
            lvDiscuss.setVisibility(View.GONE);
        }

        // A tapped reply passes the moment id and the poster id of that reply, so the new reply is
        // addressed to that reply's author.
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MomentReplyBean obj = list.get(position);
                long momentId = bean.getId();
                long receiverId = obj.getPostUserId();
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onDiscuss(momentId, receiverId);
                }
            }
        });
    }

    /**
     * Joins the likers' names with a full-width comma and no trailing separator: ["A","B","C"]
     * gives "A，B，C". A null or empty list hides the view.
     */
    private void setLikeData(TextView tv, List<Favour> favourRows) {
        if (favourRows != null && favourRows.size() >= 1) {
            tv.setVisibility(View.VISIBLE);
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < favourRows.size(); i++) {
                Favour obj = favourRows.get(i);
                String name = obj.getUsername();
                buf.append(name);
                // The separator is added after every name except the last one.
                if (i < favourRows.size()-1) {
                    buf.append("，");
                }
            }
            tv.setText(buf.toString());
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public void setOnMomentListener(OnMomentActionListener listener) {
        mOnMomentActionListener = listener;
    }

    public OnMomentActionListener getOnMomentListener() {
        return mOnMomentActionListener;
    }
}
