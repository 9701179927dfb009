/*
 * Binds question beans for the left-behind policy list to rows with the asker's avatar and name,
 * the creation time, the content and a reply summary. It uses the consultation row layout. Tapping
 * a row opens the left-behind detail activity with the bean's id.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyLiushouInfoActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class CivilPolicyLiushouListAdapter extends BaseQuickAdapter<QaBean, BaseViewHolder> {


    public CivilPolicyLiushouListAdapter(@Nullable List<QaBean> data) {
        super(R.layout.item_civil_policy_consultation, data);
    }

    @Override
    public void setData(int index, @NonNull QaBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QaBean item) {
        helper.setText(R.id.tv_name, item.name);
        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));
        helper.setText(R.id.tv_content, item.content);
        // A positive replyTotal shows the count as the number followed by 回复, for example "2回复",
        // and shows the new-answer badge when replyUnchecked is positive. Otherwise the no-reply
        // label is shown instead.
        if (item.replyTotal > 0) {
            helper.setVisible(R.id.tv_answer_count, true);
            helper.setVisible(R.id.tv_noreply, false);
            helper.setText(R.id.tv_answer_count, item.replyTotal + "回复");
            if (item.replyUnchecked > 0)
                helper.setVisible(R.id.iv_new_answer, true);
            else
                helper.setVisible(R.id.iv_new_answer, false);
        } else {
            // The new-answer badge is left as the recycled row had it when there are no replies.
            helper.setVisible(R.id.tv_answer_count, false);
            helper.setVisible(R.id.tv_noreply, true);
        }

        helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on each bind, so the id always belongs to the bean currently in the row.
                CivilPolicyLiushouInfoActivity_.intent(mContext).id(item.id).start();
            }
        });
    }
}
