/*
 * Binds each reply to an appointment to a row showing its text, the poster's name and avatar, the
 * time, and any attached images. When a reply has images, a nested three-column RecyclerView gets
 * a fresh ImageAdapter. Tapping an image opens the image browser at that position over the reply's
 * full image list.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MentalityAppointmentReplyAdapter extends BaseQuickAdapter<AppointmentReplyBean, BaseViewHolder> {

    public MentalityAppointmentReplyAdapter(@Nullable List<AppointmentReplyBean> data) {
        super(R.layout.item_mentality_appointment_reply, data);
    }

    @Override
    public void setData(int index, @NonNull AppointmentReplyBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointmentReplyBean item) {
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_name, item.postUserName);
        Glide.with(mContext).load(item.postUserIcon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));

        // 图片
        final List<Attachment> finalImages;
        // A missing attachment and an empty image list are treated the same way: the image grid is
        // hidden.
        List<Attachment> images = null;
        if (item.attachment != null) {
            images = item.attachment.images;
        }
        // Copied into a final local so the click listener below can use it.
        finalImages = images;
        if (images != null && images.size() > 0) {
            helper.setVisible(R.id.rv_images, true);
            // Three columns with vertical scrolling. The layout manager is replaced on every bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);

            // The tag marks that this RecyclerView already has its spacing decoration. Without it,
            // each rebind of a recycled row would add another decoration and the gaps would grow.
            if (helper.getView(R.id.rv_images).getTag(R.id.rv_images) == null) {
            helper.getView(R.id.rv_images).setTag(R.id.rv_images, Boolean.TRUE);
            ((RecyclerView) helper.getView(R.id.rv_images)).addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each image gets only right and bottom spacing, read from dimension
                    // resources.
                    outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
                }
            });
            }
            ((RecyclerView) helper.getView(R.id.rv_images)).setLayoutManager(gridLayoutManager);
            // A new adapter is made on every bind, so the grid always shows this item's images.
            ImageAdapter mImagesAdapter = new ImageAdapter(mContext, images);
            ((RecyclerView) helper.getView(R.id.rv_images)).setAdapter(mImagesAdapter);
            mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    // false marks the images as remote for the browser.
                    browserImages(position, (ArrayList<Attachment>) finalImages, false);
                }
            });
        } else {
            helper.setVisible(R.id.rv_images, false);
        }

    }

    /**
     * Opens the image browser at the given position over the given images; isLocal is passed
     * through to it.
     */
    public void browserImages(int position, ArrayList<Attachment> images, boolean isLocal) {
        ImageBrowserActivity_.intent(mContext)
                .mCurrentItem(position)
                .mImageList(images)
                .isLocal(isLocal)
                .start();
    }


}
