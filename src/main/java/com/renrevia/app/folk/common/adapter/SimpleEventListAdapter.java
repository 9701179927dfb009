/*
 * Renders group event rows with a title, a status, the creation time, a type, the poster's name
 * and avatar, an optional image that opens an image browser when tapped, and the content text.
 * getView reuses a holder from the view tag and binds only GroupEventBean items. The status label
 * switches once the parsed deadline lies before the current time. initListenner then sends taps on
 * the row, content, title and name to the inherited mOnClickListener with the row position, and
 * taps on the option icon to mOnOptionListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends the raw MyBaseAdapter type, so the list can hold any objects, but getView fills in only
 * GroupEventBean items.
 */
public class SimpleEventListAdapter extends MyBaseAdapter {

    public SimpleEventListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Lookups run once per inflated view; recycled views return their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.simple_event_list_item, null);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        if (item instanceof GroupEventBean) {
            final GroupEventBean bean = (GroupEventBean) item;
            holder.tvTitle.setText(bean.getTitle());
            // The status defaults to in progress, so a null or unparseable deadline shows as in
            // progress. Only a deadline strictly before now flips it; a deadline equal to now
            // still counts as in progress.
            boolean isPressing = true;
            // DateFormat.parse(String) reads from the start of the text and ignores trailing
            // characters, so a deadline that has seconds appended still parses to the minute.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = bean.getDeadline() != null ? simpleDateFormat.parse(bean.getDeadline()) : null;
                Date now = new Date();
                if (date != null && now.after(date)) {
                    isPressing = false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The status view is selected once the event has ended, so the view's state styling
            // can tell the two labels apart.
            holder.tvStatus.setSelected(!isPressing);
            holder.tvStatus.setText(isPressing ? "进行中":"已结束");

            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));

            holder.tvType.setText(bean.getType());
            // init avatar with default icon
            holder.tvName.setText(bean.getUsername());
            int placeHolder = R.drawable.ic_avatar;
            // An empty icon URL loads the default avatar resource directly. Otherwise that
            // resource is both the placeholder and the error image.
            if (TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(placeHolder).into(holder.ivAvatar);
            } else {
                // load custom avatar
                Glide.with(mContext).load(bean.getIcon())
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(holder.ivAvatar);
            }
            // load event image, tap to browse it
            if (TextUtils.isEmpty(bean.getUrl())) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                int defImage = R.drawable.ic_list_item_default;
                holder.ivImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.getUrl())
                        .placeholder(defImage)
                        .error(defImage)
                        .into(holder.ivImage);
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps the event's single image URL in a one-item attachment list and
                        // opens the browser at index 0 in remote mode.
                        ArrayList<Attachment> attachments = new ArrayList<>();
                        Attachment attachment = new Attachment();
                        attachment.setUrl(bean.getUrl());
                        attachments.add(attachment);
                        ImageBrowserActivity_.intent(mContext)
                                .isLocal(false)
                                .mCurrentItem(0)
                                .mImageList(attachments)
                                .start();
                    }
                });
            }
            // Listeners are reattached on every bind so that each one captures the current
            // position.
            initListenner(position, convertView, holder);
            UiUtils.updateTextView(holder.tvContent, bean.getContent(), 35);
            CommonUtil.bindCopyEvent(holder.tvTitle);
            CommonUtil.bindCopyEvent(holder.tvContent);
        }

        return convertView;
    }

    /**
     * The row, content, title and name all report the same onClick(position). Each is wired
     * separately, and with no listener set the taps do nothing.
     */
    private void initListenner(final int position, View convertView, ViewHolder holder) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        // The option icon has its own callback, separate from the row tap.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onOptionClick(position);
                }
            }
        });
    }

    /**
     * Child views cached per inflated row and stored as its tag.
     */
    private class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivImage;
        public TextView tvType;
    }
}
