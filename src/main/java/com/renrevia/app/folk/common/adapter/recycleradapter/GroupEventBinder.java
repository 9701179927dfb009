/*
 * Binds GroupEventBean rows for an AbstractRecyclerAdapter-based list. newViewHolder inflates
 * event_recycler_item into a ViewHolder that caches its views, and bindViewHolder hands each
 * holder to bindData. bindData fills in the title, a status label worked out from the deadline,
 * the creation time, type, poster name, avatar and optional image, then calls initListenner to
 * attach click handlers. Those handlers look up the owning adapter through getAdapter() only when
 * tapped. Content, title and option taps are forwarded with the holder's current adapter position,
 * while avatar and image taps navigate directly. The list mDataSet and the context mContext are
 * supplied to the DataBinder superclass through the constructor.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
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
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupEventBinder<T> extends DataBinder {

    public GroupEventBinder(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_recycler_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(AbstractRecyclerAdapter.BaseViewHolder holder, int position) {
        bindData((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mDataSet != null ? mDataSet.size() : 0;
    }


    private void bindData(ViewHolder holder, final int position) {
        GroupEventBean bean = null;
        // A position past the end, a null element and an element that is not a GroupEventBean all
        // leave bean null; nothing below then runs and the holder keeps the views and listeners
        // from its previous bind.
        if (mDataSet != null && mDataSet.size() > position) {
            Object obj = mDataSet.get(position);
            if (obj != null && obj instanceof GroupEventBean) {
                bean = (GroupEventBean) obj;
            }
        }
        if (bean != null) {
            holder.tvTitle.setText(bean.getTitle());
            CommonUtil.bindCopyEvent(holder.tvTitle);
            // A row counts as in progress unless a deadline is present, parses and already lies
            // before the current time, so a null deadline shows in progress.
            boolean isPressing = true;
            // The pattern expects year-month-day followed by hour:minute and is read in the
            // device's default time zone; a new formatter is built on every bind.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date deadline = bean.getDeadline() != null ? format.parse(bean.getDeadline()) : null;
                // Example: a deadline one minute in the past makes after() true, so the row shows
                // as ended; a deadline exactly equal to now is not after it, so the row still
                // shows in progress.
                if (deadline != null && new Date().after(deadline)){
                    isPressing = false;
                }
            } catch (ParseException e) {
                // A malformed deadline only prints the stack trace, so isPressing stays true and
                // the row shows in progress.
                e.printStackTrace();
            }
            // The selected state marks the ended case. The text is the Chinese word for in
            // progress or for ended, to match.
            holder.tvStatus.setSelected(!isPressing);
            holder.tvStatus.setText(isPressing? "进行中" : "已结束");
            String formatTime = DateUtils.getFormatTime(bean.getCreatedAt());
            holder.tvTime.setText(formatTime);
            holder.tvType.setText(bean.getType());
            holder.tvName.setText(bean.getUsername());
            int resId = R.drawable.ic_avatar;
            // An empty or null icon loads the bundled default avatar directly. Otherwise the URL
            // load shows that same drawable while loading and on error, and the bitmap passes
            // through GlideRoundTransformCenterCrop.
            if (TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(resId).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(bean.getIcon()).placeholder(resId).error(resId).transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)}).into(holder.ivAvatar);
            }

            // Without a URL the image view is hidden. With one it is shown, loaded with the list
            // default drawable as placeholder and error image, and made tappable to open the image
            // browser.
            if (TextUtils.isEmpty(bean.getUrl())) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                int defaultImageRes = R.drawable.ic_list_item_default;
                holder.ivImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.getUrl()).placeholder(defaultImageRes).error(defaultImageRes).into(holder.ivImage);
                // bean is reassigned above, so it is copied into a final local for the anonymous
                // listener to capture.
                final GroupEventBean finalBean = bean;
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The browser receives a one-element list holding only this URL. It is
                        // flagged as remote with isLocal(false) and opened at index 0.
                        ArrayList<Attachment> mImageList = new ArrayList<>();
                        Attachment attachment = new Attachment();
                        attachment.setUrl(finalBean.getUrl());
                        mImageList.add(attachment);
                        int mCurrentItem = 0;
                        ImageBrowserActivity_.intent(mContext).isLocal(false).mCurrentItem(mCurrentItem).mImageList(mImageList).start();
                    }
                });
            }
            // The content is set through Utils.setMaxEcpliseEndWithFindMore with 2 as its numeric
            // argument. Only after that is the copy handler attached.
            Utils.setMaxEcpliseEndWithFindMore(holder.tvContent, 2, bean.getContent());
            CommonUtil.bindCopyEvent(holder.tvContent);
            initListenner(holder, position, bean);

        }
    }

    /**
     * Listeners are re-set on every bind so that the captured bean matches the row currently
     * shown; a tap reports the row's position at tap time.
     */
    private void initListenner(ViewHolder holder, final int position, final GroupEventBean bean) {
        // The avatar tap goes ahead only when the adapter has an action listener registered, yet
        // it never calls that listener. Instead it opens the contact detail with the bean's user
        // id and the id stored in the activity's myPrefs. A context that is not a BaseActivity
        // does nothing.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener listener = getAdapter().getOnMomentActionListener();
                    if (listener != null) {
                        if (bean != null && mContext instanceof BaseActivity) {
                            UiUtils.jumpToContactDetail(((BaseActivity) mContext), bean.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                }
            }
        });


        // Option taps go to the adapter's separate option listener, not the action listener, and
        // carry getRealPosition(holder).
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentOptionListener listener = getAdapter().getOnMomentOptionListener();
                    if (listener != null) {
                        listener.onOption(getAdapter().getRealPosition(holder));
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
        // Title taps report the same onContentClick as content taps, so the listener cannot tell
        // the two apart.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * Non-static inner holder that looks up each view once from event_recycler_item so every later
     * bind reuses the references. An id missing from that layout leaves its field null.
     */
    public class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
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
            ivAvatar = ((ImageView) itemView.findViewById(R.id.iv_avatar));
            tvName = ((TextView) itemView.findViewById(R.id.tv_name));
            tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
            ivOption = ((ImageView) itemView.findViewById(R.id.iv_option));
            tvStatus = ((TextView) itemView.findViewById(R.id.tv_status));
            tvTitle = ((TextView) itemView.findViewById(R.id.tv_title));
            tvContent = ((TextView) itemView.findViewById(R.id.tv_content));
            ivImage = ((ImageView) itemView.findViewById(R.id.iv_image));
            tvType = ((TextView) itemView.findViewById(R.id.tv_type));
        }
    }


}
