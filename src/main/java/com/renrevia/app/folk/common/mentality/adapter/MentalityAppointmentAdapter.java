/*
 * Binds each appointment to a row of the appointment list: sender, avatar, title, appointed and
 * created times, content and type labels, and a reply summary. Tapping the row opens the
 * appointment's detail screen, keyed by its id.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentInfoActivity_;
import com.renrevia.app.folk.common.mentality.bean.AppointmentBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MentalityAppointmentAdapter extends BaseQuickAdapter<AppointmentBean, BaseViewHolder> {

    public MentalityAppointmentAdapter(@Nullable List<AppointmentBean> data) {
        super(R.layout.item_mentality_advice, data);
    }

    /**
     * Only delegates to the base adapter's replace-at-index.
     */
    @Override
    public void setData(int index, @NonNull AppointmentBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppointmentBean item) {
        helper.setText(R.id.tv_name, item.name);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_title, item.title);
        // appointedAt and createdAt go through different DateUtils formatters, so the two times
        // can be shown in different styles.
        helper.setText(R.id.tv_advice_time, DateUtils.getDateStrFromEpoch(item.appointedAt));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_advice_type, item.serviceTypeDesc);
        helper.setText(R.id.tv_style, item.contentTypeDesc);

        // A row with replies shows the count, plus a new-reply mark when any reply is unchecked. A
        // row with no replies shows the no-reply label and hides both. Every branch sets all three
        // views, because a recycled row may still show the previous item's state.
        if (item.replyTotal > 0) {
            helper.setVisible(R.id.tv_answer_count, true);
            helper.setVisible(R.id.tv_noreply, false);
            helper.setText(R.id.tv_answer_count, item.replyTotal + "回复");
            if (item.replyUnchecked > 0) {
                helper.setVisible(R.id.iv_new_answer, true);
            } else {
                helper.setVisible(R.id.iv_new_answer, false);
            }
        } else {
            helper.setVisible(R.id.tv_answer_count, false);
            helper.setVisible(R.id.tv_noreply, true);
            helper.setVisible(R.id.iv_new_answer, false);
        }

        // The listener is set on each bind, so a recycled row opens the item it now shows.
        helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MentalityAppointmentInfoActivity_.intent(mContext).id(item.id).start();
            }
        });
    }
}
