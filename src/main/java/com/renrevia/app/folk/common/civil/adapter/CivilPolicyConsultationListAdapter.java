/*
 * Binds question beans to rows showing the asker's avatar and name, the creation time, the content
 * and a reply summary. Tapping the row opens the consultation detail activity with the bean's id.
 * The row uses the same layout as the left-behind list adapter, and the two differ only in which
 * detail activity the row opens.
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
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class CivilPolicyConsultationListAdapter extends BaseQuickAdapter<QaBean, BaseViewHolder> {


    public CivilPolicyConsultationListAdapter(@Nullable List<QaBean> data) {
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
        // With replies, the count reads as the number followed by 回复, so 4 gives "4回复" and the
        // no-reply label is hidden. The new-answer badge shows only when replyUnchecked is
        // positive.
        if (item.replyTotal > 0) {
            helper.setVisible(R.id.tv_answer_count, true);
            helper.setVisible(R.id.tv_noreply, false);
            helper.setText(R.id.tv_answer_count, item.replyTotal + "回复");
            if (item.replyUnchecked > 0)
                helper.setVisible(R.id.iv_new_answer, true);
            else
                helper.setVisible(R.id.iv_new_answer, false);
        } else {
            // With no replies, the count is hidden and the no-reply label shown, and the
            // new-answer badge's visibility is not set in this branch.
            helper.setVisible(R.id.tv_answer_count, false);
            helper.setVisible(R.id.tv_noreply, true);
        }
        helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every bind, so a recycled row opens the id of the bean it
                // now shows.
                CivilPolicyConsultationInfoActivity_.intent(mContext).id(item.id).start();
            }
        });
    }
}
