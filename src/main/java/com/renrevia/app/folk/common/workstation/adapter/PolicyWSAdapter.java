/*
 * Renders question rows into the policy_advice_item layout, filling avatar, content, author name,
 * creation time and a reply count from each QuestionBean. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the row's tag, and rebinds those cached views each time
 * the row is recycled. Taps on the row, its content and its name all forward the row position to
 * the inherited mOnClickListener. An item that is not a QuestionBean keeps whatever the recycled
 * row last showed and only gets its click handlers rebound.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class PolicyWSAdapter<T> extends MyBaseAdapter {

    /**
     * Length handed to CommonUtil.getText when shortening the names of non-anonymous authors.
     */
    private static final int MAX_NAME_LEN = 3;

    public PolicyWSAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be recycled, so one is inflated and its views are
        // looked up once; otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.policy_advice_item, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_created);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setMaxLines(2);
        final Object object = getItem(position);
        if (object instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) object;
            bindImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
            holder.tvContent.setText(bean.getContent());
            final boolean isContentEmpty = TextUtils.isEmpty(bean.getContent());
            holder.tvContent.setVisibility(isContentEmpty ? View.GONE : View.VISIBLE);
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            holder.tvName.setVisibility(View.VISIBLE);

            // The reply count prefers the size of the embedded reply list and falls back to
            // getReplyCount() when that list is null or empty. For example, a null list with
            // getReplyCount() of 4 shows "4回复", while 0 from both sources leaves the label empty.
            final List<QuestionReplyBean> list = bean.getReply();
            int count = list != null ? list.size() : 0;
            if (count < 1) {
                count = bean.getReplyCount();
            }
            if (count < 1) {
                // Cleared explicitly because a recycled row may still show the previous item's
                // count.
                holder.tvReply.setText("");
            } else {
                holder.tvReply.setText(String.format("%d回复", count));
            }

            // Anonymous posts load the default avatar drawable, and this Glide request replaces
            // the one bindImageData started for the same ImageView; the name is set as is. Other
            // posts shorten the name through CommonUtil.getText with MAX_NAME_LEN.
            if (bean.getAnonymous() > 0) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                holder.tvName.setText(bean.getUsername());
            } else {
                holder.ivAvatar.setVisibility(View.VISIBLE);
                String username = CommonUtil.getText(bean.getUsername(), MAX_NAME_LEN, true);
                holder.tvName.setText(username);
            }
        }
        initListenner(position, convertView, holder);
        return convertView;
    }

    /**
     * New listeners are attached on every bind, so the captured position always matches the item
     * now shown in a recycled row. A click does nothing while mOnClickListener is null.
     */
    private void initListenner(final int position, View convertView, final ViewHolder holder) {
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
        if (holder.tvName != null) {
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(position);
                }
            });
        }
    }

    /**
     * Loads an image into iv with Glide. An empty or null URL loads defaultIcon directly;
     * otherwise the URL loads with defaultIcon as the placeholder. isCircle adds
     * GlideRoundTransformCenterCrop in both cases, and a null iv skips the whole method.
     */
    private void bindImageData(String iconUrl, ImageView iv, int defaultIcon, boolean isCircle) {
        if (iv != null) {
            if (TextUtils.isEmpty(iconUrl)) {
                if (isCircle) {
                    Glide.with(mContext).load(defaultIcon).transform(new GlideRoundTransformCenterCrop(mContext)).into(iv);
                } else {
                    Glide.with(mContext).load(defaultIcon).into(iv);
                }
            } else {
                if (isCircle) {
                    Glide.with(mContext).load(iconUrl)
                            .placeholder(defaultIcon)
                            .placeholder(defaultIcon)
                            .transform(new GlideRoundTransformCenterCrop(mContext))
                            .into(iv);
                } else {
                    Glide.with(mContext).load(iconUrl)
                            .placeholder(defaultIcon)
                            .placeholder(defaultIcon)
                            .into(iv);
                }
            }
        }
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        TextView tvContent;
        TextView tvName;
        TextView tvTime;
        TextView tvReply;
        public ImageView ivAvatar;
    }
}
