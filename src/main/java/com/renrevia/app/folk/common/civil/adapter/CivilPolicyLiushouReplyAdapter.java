/*
 * Renders reply beans with the poster's avatar and name, the content, the creation time, and an
 * optional three-column grid of attached images. The grid gets a new layout manager and a new
 * ImageAdapter on each bind, while its spacing decoration is added only once per RecyclerView.
 * Tapping an image opens the image browser through browserImages at that image's position.
 */
package com.renrevia.app.folk.common.civil.adapter;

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
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CivilPolicyLiushouReplyAdapter extends BaseQuickAdapter<QaBean, BaseViewHolder> {


    public CivilPolicyLiushouReplyAdapter(@Nullable List<QaBean> data) {
        super(R.layout.item_mentality_appointment_reply, data);
    }

    @Override
    public void setData(int index, @NonNull QaBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QaBean item) {
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_name, item.postUserName);
        Glide.with(mContext)
                .load(item.postUserIcon)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));
        // Images come from attachment.images; a null attachment or an empty list hides the grid.
        List<Attachment> mImageList = null;
        if (item.attachment != null) {
            mImageList = item.attachment.images;
        }
        if (mImageList == null || mImageList.size() <= 0) {
            helper.setVisible(R.id.rv_images, false);
        } else {
            helper.setVisible(R.id.rv_images, true);
            // A new manager is created on every bind with three columns laid out vertically.
            GridLayoutManager manager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            // A view tag keyed by the grid's own id marks a RecyclerView that already has its
            // spacing decoration. Without the marker, each rebind of a recycled row would stack
            // another decoration and widen the gaps.
            if (helper.getView(R.id.rv_images).getTag(R.id.rv_images) == null) {
                helper.getView(R.id.rv_images).setTag(R.id.rv_images, Boolean.TRUE);
                (((RecyclerView) helper.getView(R.id.rv_images))).addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Puts the horizontal spacing to the right of each image and the vertical
                        // spacing below it, with no offset on the left or top.
                        outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset((R.dimen.policy_advice_details_list_image_vertical_spacing)));
                    }
                });
            }
            (((RecyclerView) helper.getView(R.id.rv_images))).setLayoutManager(manager);
            ImageAdapter mImagesAdapter = new ImageAdapter(mContext, mImageList);
            (((RecyclerView) helper.getView(R.id.rv_images))).setAdapter(mImagesAdapter);

            // Copies the list into a final local so the anonymous listener can capture it.
            final List<Attachment> finalImageList = mImageList;
            mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    // The cast requires the attachment list to be an ArrayList, since the browser
                    // takes that type. isLocal is false because these images are remote
                    // attachments.
                    browserImages(position, (ArrayList<Attachment>) finalImageList, false);
                }
            });
        }
    }

    /**
     * 浏览图片
     */
    public void browserImages(int index, ArrayList<Attachment> mImageList, boolean isLocal) {
        // Starts the image browser on the given list, opened at the given index.
        ImageBrowserActivity_.intent(mContext)
                .mCurrentItem(index)
                .mImageList(mImageList)
                .isLocal(isLocal)
                .start();
    }
}
