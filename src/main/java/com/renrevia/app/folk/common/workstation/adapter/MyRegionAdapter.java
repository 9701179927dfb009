/*
 * Binds each PolicyAdviceBean to a policy_advice_item row. The row shows the content, an optional
 * reply count, the username shortened by CommonUtil.getText, the formatted creation time and the
 * avatar. A tap on ll_main posts the bean under "choose_my_region".
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class MyRegionAdapter extends BaseQuickAdapter<PolicyAdviceBean, BaseViewHolder> {

    public MyRegionAdapter(@Nullable List<PolicyAdviceBean> data) {
        super(R.layout.policy_advice_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PolicyAdviceBean item) {

        helper.setText(R.id.tv_title, item.getContent());
        // A count of 0 hides the reply label; a positive count shows it again.
        if (item.getReplyTotal() > 0) {
            helper.setVisible(R.id.tv_reply, true);
            // The label is the count followed by the literal suffix, so a total of 3 gives "3回复".
            helper.setText(R.id.tv_reply, item.getReplyTotal() + "回复");
        } else {
            // Visibility is set on both branches, so a recycled row never shows the previous
            // item's reply label.
            helper.setVisible(R.id.tv_reply, false);
        }
        // The 6 and true are passed straight to CommonUtil.getText, which decides how the name is
        // shortened.
        helper.setText(R.id.tv_name, CommonUtil.getText(item.getUsername(), 6, true));
        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.getCreatedAt()));

        Glide.with(mContext).load(item.getIcon()).placeholder(R.drawable.ic_avatar).into(
                (ImageView) helper.getView(R.id.iv_avatar)
        );
        helper.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onClick(View v) {
                // The bean is handed over unchanged; what choosing it does is up to whatever
                // subscribes to this tag.
                EventBus.getDefault().post(item, "choose_my_region");
            }
        });
    }

}
