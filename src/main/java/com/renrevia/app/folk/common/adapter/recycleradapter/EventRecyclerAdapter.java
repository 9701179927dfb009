/*
 * Renders group events as cards inflated from event_recycler_item: title, an ongoing or ended
 * status, creation time, type, author name and avatar, an optional image and a content preview.
 * bindData sends only GroupEventBean items to bindMomentData. The status is worked out at bind
 * time by comparing the deadline string with the current clock, so it changes only when a row is
 * rebound. Tapping the image opens ImageBrowserActivity_ with that one image, and tapping the
 * option icon reports the row position to the listener set through setOnMomentOptionListener.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {

    protected OnMomentOptionListener mOnMomentOptionListener;

    public EventRecyclerAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.event_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int pos) {
        // Items that are not GroupEventBean are skipped. The holder is cast to this adapter's
        // ViewHolder, which is the type onNewViewHolder produces.
        final T t = mDataSet.get(pos);
        if (t instanceof GroupEventBean) {
            GroupEventBean item = (GroupEventBean) t;
            bindMomentData((ViewHolder) holder, item, pos);
        }
    }

    public void setOnMomentOptionListener(OnMomentOptionListener listener) {
        mOnMomentOptionListener = listener;
    }

    private void bindMomentData(ViewHolder holder, final GroupEventBean bean, final int position) {

        holder.tvTitle.setText(bean.getTitle());
        // Defaults to ongoing. It stays that way when the deadline is null or cannot be parsed,
        // and becomes ended only once the current time is after the parsed deadline; a deadline
        // one minute in the past gives ended.
        boolean isPressing = true;
        // The deadline must begin with this pattern in the device's default time zone. A string
        // that does not match throws ParseException, which is caught below and leaves the status
        // as ongoing.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date deadlineDate = bean.getDeadline() != null ? df.parse(bean.getDeadline()) : null;
            Date now = new Date();
            if (deadlineDate != null && now.after(deadlineDate)) {
                isPressing = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The view is marked selected for ended events, so a selector background or text colour
        // can style the two states apart.
        holder.tvStatus.setSelected(!isPressing);
        holder.tvStatus.setText(isPressing ? "进行中" : "已结束");
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        holder.tvType.setText(bean.getType());
        holder.tvName.setText(bean.getUsername());
        int placeholder1 = R.drawable.ic_avatar;
        // With no icon, the default avatar resource is loaded without the rounded transform. A
        // given URL gets a rounded centre crop, with the same avatar used while loading and on
        // error.
        if (TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(mContext).load(placeholder1).into(holder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(bean.getIcon())
                    .placeholder(placeholder1)
                    .error(placeholder1)
                    .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)})
                    .into(holder.ivAvatar);
        }

        // With no URL the image view is hidden. Any click listener left from an earlier bind stays
        // attached, but the view cannot be tapped while it is gone.
        if (TextUtils.isEmpty(bean.getUrl())) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            final int placeholder = R.drawable.ic_list_item_default;
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(bean.getUrl())
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(holder.ivImage);

            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-item remote list from this event's URL and opens the browser at
                    // index 0.
                    ArrayList<Attachment> mImageList = new ArrayList<>();
                    Attachment attachment = new Attachment();
                    attachment.setUrl(bean.getUrl());
                    mImageList.add(attachment);
                    ImageBrowserActivity_
                            .intent(mContext)
                        .isLocal(false)
                        .mCurrentItem(0)
                        .mImageList(mImageList)
                        .start();
                }
            });
        }
        // The content is passed through Utils.setMaxEcplise with a limit of 2, and then, after the
        // option listener is set, through UiUtils.updateTextView with 35. Both calls act on the
        // same view, in that order.
        Utils.setMaxEcplise(holder.tvContent, 2, bean.getContent());
        // The position reported is the one captured at bind time; it is not read again when the
        // click happens.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentOptionListener != null) {
                    mOnMomentOptionListener.onOption(position);
                }
            }
        });
        UiUtils.updateTextView(holder.tvContent, bean.getContent(), 35);
    }


    /**
     * Finds every card view once so binding does not have to look them up again.
     */
    public class ViewHolder extends BaseViewHolder {

        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivImage;
        public TextView tvType;


        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);

        }

    }
}
