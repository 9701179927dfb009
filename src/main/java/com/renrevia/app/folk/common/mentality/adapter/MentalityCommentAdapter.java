/*
 * Binds each comment to a row showing its text, the author's name and avatar, the time and a
 * satisfaction label. The divider is hidden on the first row.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.bean.MentalityCommentBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MentalityCommentAdapter extends BaseQuickAdapter<MentalityCommentBean, BaseViewHolder> {
    public MentalityCommentAdapter(@Nullable List<MentalityCommentBean> data) {
        super(R.layout.item_mentality_comment, data);
    }

    @Override
    public void setData(int index, @NonNull MentalityCommentBean data) {
        // Only delegates to the base adapter's replace-at-index.
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MentalityCommentBean item) {
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_name, item.name);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));

        // starsDesc is shown as given; no rating is computed here.
        helper.setText(R.id.tv_satisfy, item.starsDesc);

        // Position 0 hides the divider, so separators appear only between rows. Both branches set
        // it because rows are recycled.
        if (helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.tv_split, false);
        } else {
            helper.setVisible(R.id.tv_split, true);
        }
    }
}
