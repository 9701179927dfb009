/*
 * Binds a list of conflict-process steps into a vertical timeline of rows inflated from
 * item_conflact_trace. The base adapter calls onNewViewHolder and bindData, and bindData passes
 * only ConflictBean.ProcessBean items on to bindMomentData. bindMomentData fills in the step name,
 * the content with an optional coloured star prefix, the time and an image grid. A step with a
 * time is drawn in the highlighted style, with the selected dot and line, and a step without one
 * is greyed out. The last row drops its connector lines. Each ViewHolder records its divider's
 * original bottom margin and visibility so a recycled row can be restored after it has served as
 * the last row.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴 item
 */

public class ConflactTraceRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {
    protected OnMomentOptionListener mOnMomentOptionListener;

    public ConflactTraceRecyclerAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_conflact_trace, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int pos) {
        final T t = mDataSet.get(pos);
        // Items of any other type are not bound, so a recycled holder keeps whatever the previous
        // item put in it.
        if (t instanceof ConflictBean.ProcessBean) {
            ConflictBean.ProcessBean item = (ConflictBean.ProcessBean) t;
            bindMomentData((ViewHolder) holder, item, pos);
        }
    }

    public void setOnMomentOptionListener(OnMomentOptionListener listener) {
        mOnMomentOptionListener = listener;
    }

    private void bindMomentData(final ViewHolder holder, ConflictBean.ProcessBean bean, final int position) {
        String name = bean.getName();
        String contentX = bean.getContentX();
        String stars = bean.getStars();
        String time = bean.getTime();
        final AttachmentData attachment = bean.getAttachment();
        List<Attachment> images = null;
        if (attachment != null) {
            images = attachment.getImages();
        }
        holder.tv_statues.setText(name);
        String s;
        // Content rules: with no stars, contentX is shown as plain text. With stars only, the
        // coloured stars are shown. With both, for example stars "5" and contentX "done", the
        // result is the coloured "5：" followed by "done", and the whole string goes through
        // Html.fromHtml, so contentX is read as HTML in that branch.
        if (TextUtils.isEmpty(stars)) {
            holder.tv_content.setText(contentX);
        } else {
            if (TextUtils.isEmpty(contentX)) {
                s = CommonUtil.getColorText(stars, "#FAB420");
                holder.tv_content.setText(Html.fromHtml(s));
            } else {
                String s1 = CommonUtil.getColorText(stars + "：", "#FAB420");
                s = s1 + contentX;
                holder.tv_content.setText(Html.fromHtml(s));
            }
        }
        // The time string is passed to DateUtils as an epoch value. Whether it is empty is checked
        // separately below to decide visibility and style.
        holder.tv_time.setText(DateUtils.getDottedDateTimeStrFromEpoch(time));
        // The content line is hidden only when both contentX and stars are empty; the stars alone
        // are enough to show it.
        if (TextUtils.isEmpty(contentX) && TextUtils.isEmpty(stars)) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(time)) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
        }
        //根据状态进行判断字体颜色和元点位置
        if (TextUtils.isEmpty(time)) {
            holder.tv_statues.setTextColor(mContext.getResources().getColor(R.color.black_hint_02));
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black_hint_02));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.black_hint_02));
            holder.iv_normal.setVisibility(View.VISIBLE);
            holder.iv_selected.setVisibility(View.GONE);
            holder.line_normal.setVisibility(View.VISIBLE);
            holder.line_select.setVisibility(View.GONE);
        } else {
            holder.tv_statues.setTextColor(mContext.getResources().getColor(R.color.blue_light_04));
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.iv_normal.setVisibility(View.GONE);
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.line_normal.setVisibility(View.GONE);
            holder.line_select.setVisibility(View.VISIBLE);
        }
        //最后一个item的处理
        if (mDataSet != null && mDataSet.size() == position + 1) {
            holder.line_normal.setVisibility(View.GONE);
            holder.line_select.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider_line_view.getLayoutParams();
            layoutParams.bottomMargin = UiUtils.dip2px(mContext, 5);
            holder.divider_line_view.setLayoutParams(layoutParams);
            holder.divider_line_view.setVisibility(View.INVISIBLE);
        } else {
            // Restores the margin and visibility captured when the holder was built. Without this,
            // a holder that last showed the final row would keep the 5dp margin and the invisible
            // divider.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider_line_view.getLayoutParams();
            layoutParams.bottomMargin = holder.dividerBottomMargin;
            holder.divider_line_view.setLayoutParams(layoutParams);
            holder.divider_line_view.setVisibility(holder.dividerVisibility);
        }
        // images is null when the step has no attachment, and then the grid is hidden.
        setImageAdapter(images, holder.gv_images);
    }

    private void setImageAdapter(final List<Attachment> images, GridView gv_images) {
        // An existing ImageAddAdapter on the grid is reused via refresh. Otherwise a
        // rectangle-styled, non-editable one is created. The grid is resized only when the context
        // is a BaseActivity.
        if (images != null && images.size() >= 1) {
            gv_images.setVisibility(View.VISIBLE);
            ImageAddAdapter mImageAdapter = (ImageAddAdapter) gv_images.getAdapter();
            if (mImageAdapter == null) {
                mImageAdapter = new ImageAddAdapter(mContext, images);
                mImageAdapter.setImageStyleType(ImageStyleType.Rect);
                mImageAdapter.setEdit(false);
                gv_images.setAdapter(mImageAdapter);
            } else {
                mImageAdapter.refresh(images);
            }
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).updateGridViewSize(gv_images, mImageAdapter);
            }
        } else {
            gv_images.setVisibility(View.GONE);
        }
        //图片点击
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).browseImages(position, (ArrayList<Attachment>) images);
                }
            }
        });
    }

    public static class ViewHolder extends BaseViewHolder {
        public ImageView iv_selected;
        public ImageView iv_normal;
        public TextView tv_statues;
        public TextView tv_content;
        public TextView tv_time;
        public GridView gv_images;
        public View line_select;
        public View line_normal;
        public View divider_line_view;
        /**
         * Taken from the inflated layout in the constructor, before any binding changes the
         * divider. The last-row branch overwrites the live values, and these stored ones are what
         * restore them.
         */
        private int dividerBottomMargin;
        private int dividerVisibility;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            iv_normal = (ImageView) itemView.findViewById(R.id.iv_normal);
            tv_statues = (TextView) itemView.findViewById(R.id.tv_statues);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            gv_images = (GridView) itemView.findViewById(R.id.gv_images);
            line_select = itemView.findViewById(R.id.line_select);
            line_normal = itemView.findViewById(R.id.line_normal);
            divider_line_view = itemView.findViewById(R.id.divider_line_view);
            dividerBottomMargin = ((RelativeLayout.LayoutParams) divider_line_view.getLayoutParams()).bottomMargin;
            dividerVisibility = divider_line_view.getVisibility();
        }
    }
}
