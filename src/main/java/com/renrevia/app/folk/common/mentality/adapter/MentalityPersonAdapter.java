/*
 * Binds each consultant to a row with name, avatar, title, speciality and a line of tag labels,
 * and sets three tap targets. The chat button opens a chat using the consultant's third-party
 * account. The order button opens appointment creation, and the row itself opens the consultant's
 * profile; both of these are keyed by the consultant id.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentCreateActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityPersonInfoActivity_;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;

import java.util.List;

public class MentalityPersonAdapter extends BaseQuickAdapter<MentalityPersonBean, BaseViewHolder> {
    public MentalityPersonAdapter(@Nullable List<MentalityPersonBean> data) {
        super(R.layout.item_mentality_person, data);
    }

    @Override
    public void setData(int index, @NonNull MentalityPersonBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MentalityPersonBean item) {
        helper.setText(R.id.tv_name, item.name);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_desc, item.title);
        helper.setText(R.id.tv_brief, item.speciality);
        // Tags are rebuilt as plain TextViews on each bind rather than through an adapter.
        addStyle(item.tags, (LinearLayout) helper.getView(R.id.ll_style));

        helper.getView(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat is keyed by thirdParty, not by id; the name is passed in as well.
                ChatUtils.toChat(mContext,item.thirdParty,item.name);
            }
        });
        helper.getView(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both appointment creation and the profile screen receive item.id as userId.
                MentalityAppointmentCreateActivity_.intent(mContext).userId(item.id).start();
            }
        });
        helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MentalityPersonInfoActivity_.intent(mContext).userId(item.id).start();
            }
        });
    }

    /**
     * Clears the container first so a recycled row does not keep the previous consultant's tags.
     * Then it adds one rounded label per tag, in list order.
     */
    private void addStyle(List<MentalityPersonBean.Tag> list, LinearLayout ll_style) {
        ll_style.removeAllViews();
        for (MentalityPersonBean.Tag s : list) {
            TextView txt_tip = new TextView(mContext);
            LinearLayout.LayoutParams txt_param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            txt_param.gravity = Gravity.CENTER;
            // The 10 px left margin and the 7 px padding are raw pixels, while the text size of 10
            // is in sp.
            txt_param.setMargins(10, 0, 0, 0);
            txt_tip.setText(s.name);
            txt_tip.setTextSize(10);
            txt_tip.setTextColor(0xFF4c9fff);
            txt_tip.setGravity(Gravity.CENTER);
            txt_tip.setPadding(7, 7, 7, 7);
            txt_tip.setLayoutParams(txt_param);
            txt_tip.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_4c9fff));
            ll_style.addView(txt_tip);
        }
    }


}
