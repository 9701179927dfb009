/*
 * Shows the additions posted to a rescue record, one RescueInfoBean.ObjectBean.AdditionsBean per
 * row: avatar, name, content, time and a grid of attached images. getView reuses the row's
 * ViewHolder, fills the text and avatar, then converts the attachments and hands them to
 * setAttachment. setAttachment gives each grid its own AttachmentAdapter, sizes the images for
 * three per row once the grid is measured, and opens the image browser on tap. The measured width
 * is kept in mImageWidth so grids created later start at that size.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class RescueAdditionsAdapter<T> extends MyBaseAdapter {
    /**
     * Square image size from the last measured grid; 0 until a grid has been laid out, in which
     * case setAttachment uses the rescue_image_width dimension instead.
     */
    private int mImageWidth;

    public RescueAdditionsAdapter(Context context, List list) {
        super(context, list);
    }


    @Override
    @SuppressWarnings("all")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may come back as convertView, so the returned view is the one to use.
        convertView = createItemView(position, convertView, parent);
        return convertView;
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_rescue_supplement, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvRegion = (TextView) convertView.findViewById(R.id.tv_region);
            holder.gv = (GridView) convertView.findViewById(R.id.gv_images);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object o = getItem(position);
        // Only addition beans are bound; other items leave the reused view as it was.
        if (o != null && o instanceof RescueInfoBean.ObjectBean.AdditionsBean) {
            RescueInfoBean.ObjectBean.AdditionsBean bean = (RescueInfoBean.ObjectBean.AdditionsBean) o;
            final int userId = bean.getUserId();
            // The avatar listener is set on each bind so that it carries this row's user id.
            initListener(holder, userId);
            if (!TextUtils.isEmpty(bean.getUserIcon())) {
                Glide.with(mContext).load(bean.getUserIcon()).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransform(mContext)).into(holder.ivAvatar);
            } else {
                // Clearing first stops a pending load started for a previous row from later
                // replacing the default avatar set next.
                Glide.clear(holder.ivAvatar);
                holder.ivAvatar.setImageResource(R.drawable.ic_avatar);
            }
            holder.tvName.setText(bean.getUserName());
            // Region is always set to an empty string.
            holder.tvRegion.setText("");
            String content = bean.getContent();
            List<AttachArrBean> attachments = bean.getAttachments();
            holder.tvTitle.setText(content);
            holder.tvTime.setText(bean.getCreatedAt());
            setAttachment(holder.gv, getAttachments(attachments));
        }
        return convertView;
    }

    /**
     * Copies only each URL into a new Attachment; null or empty input gives an empty ArrayList,
     * never null.
     */
    private List<Attachment> getAttachments(List<AttachArrBean> attachments) {
        List<Attachment> list = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            for (AttachArrBean arrBean : attachments) {
                Attachment o = new Attachment();
                o.setUrl(arrBean.getUrl());
                list.add(o);
            }
        }
        return list;
    }

    private AttachmentAdapter<Attachment> adapter;
    private void setAttachment(final GridView gv, final List<Attachment> attachments) {
        // Each GridView keeps its adapter across rebinds, so a new AttachmentAdapter is created
        // only for a grid that has none; otherwise the same adapter gets the new list.
        adapter = (AttachmentAdapter<Attachment>) gv.getAdapter();
        if (adapter == null) {
            adapter = new AttachmentAdapter<>(mContext, attachments);
            adapter.setType(AttachmentAdapter.Type.IMAGE);
            final int defaultWidth = mContext.getResources().getDimensionPixelSize(R.dimen.rescue_image_width);
            // A previously measured width wins over the dimension, so a newly created grid starts
            // at the right size.
            int tempWidth = defaultWidth;
            if (mImageWidth>0)
                tempWidth = mImageWidth;
            adapter.setImageWidth(tempWidth);
            adapter.setImageHeight(tempWidth);
            adapter.setType(AttachmentAdapter.Type.IMAGE);
            gv.setAdapter(adapter);
        } else {
            adapter.refresh(attachments);
        }
        // A new layout listener is added on every bind, and each one removes itself after its
        // first pass with a nonzero width.
        final int horizontalSpacing = gv.getHorizontalSpacing();
        final AttachmentAdapter<Attachment> gridAdapter = adapter;
        gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int initGridWidth = 0;

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int width = gv.getWidth();
                int paddingLeft = gv.getPaddingLeft();
                int paddingRight = gv.getPaddingRight();
                if (width != 0 && initGridWidth == 0) {
                    // three images per row
                    final int itemWidth = (width - paddingLeft - paddingRight - (horizontalSpacing * 2)) / 3;
                    // Uses the adapter captured for this grid when it was bound.
                    gridAdapter.setImageWidth(itemWidth);
                    gridAdapter.setImageHeight(itemWidth);
                    gridAdapter.notifyDataSetChanged();
                    initGridWidth = width;
                    // Saved so that grids created later start at this size instead of the
                    // dimension.
                    mImageWidth = itemWidth;
                    gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guards against a tap position outside this row's list. The cast below holds
                // because getAttachments always returns an ArrayList.
                if (attachments != null && attachments.size() > position) {
                    ImageBrowserActivity_.intent(mContext)
                            .parcelableArrayListExtra("OBJECT", (ArrayList) attachments)
                            .extra("position", position)
                            .start();
                }
            }
        });
    }

    private void initListener(ViewHolder holder, final int userId) {
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId was captured when the row was bound, so the tap opens the contact detail
                // for that row's author.
                UiUtils.jumpToContactDetail(mContext, userId);
            }
        });
    }

    class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvRegion;
        public TextView tvTime;
        TextView tvTitle;
        private GridView gv;
    }
}
