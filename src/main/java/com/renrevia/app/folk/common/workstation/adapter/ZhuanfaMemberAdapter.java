/*
 * Shows the chosen message recipients on item_zhuanfa_member rows with the avatar, composed name
 * and region text. The tv_del button posts the row's bean to EventBus under "zhuanfa_delete". The
 * adapter does not remove the bean from its own list, so the row disappears only once its data
 * changes and the list is rebound.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Description:已选消息接收人
 */
public class ZhuanfaMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public ZhuanfaMemberAdapter(@Nullable List<MemberBean> data) {
        super(R.layout.item_zhuanfa_member, data);
    }

    @Override
    public void setData(int index, @NonNull MemberBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_icon));
        // When both names are non-empty they combine as "realName(name)"; otherwise realName alone
        // is used, and failing that name, which may itself be null or empty.
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("") ) {
            helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
        } else if (item.realName != null && !item.realName.equals("")) {
            helper.setText(R.id.tv_name, item.realName);
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
        helper.setText(R.id.tv_desc, item.regionStr);
        helper.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(item, "zhuanfa_delete");
            }
        });

    }
}
