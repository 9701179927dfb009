/*
 * Binds each QunzuBean into an item_qunzu row through BaseQuickAdapter, showing the name and
 * loading the icon with Glide, with ic_avatar as the placeholder. Tapping the row's rl_m view
 * posts the bound item to the default EventBus under the "chooseQunzu" tag, so subscribers to that
 * tag receive the selection.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.QunzuBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class QunzuAdapter extends BaseQuickAdapter<QunzuBean, BaseViewHolder> {
    public QunzuAdapter(@Nullable List<QunzuBean> data) {
        super(R.layout.item_qunzu,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final QunzuBean item) {
        helper.setText(R.id.tv_name,item.name);
        helper.setVisible(R.id.iv_icon,true);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_icon));
        // A new listener is set on every convert, so a recycled row always posts the item it
        // currently shows.
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(item, "chooseQunzu");
            }
        });
    }
}
