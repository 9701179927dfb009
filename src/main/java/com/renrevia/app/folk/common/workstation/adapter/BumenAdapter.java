/*
 * Lists BumenBean names in item_qunzu rows with the same binding as AddressBookDepartmentAdapter.
 * The difference is that a tap on rl_m posts the bean under the "chooseBumen" tag, so a different
 * subscriber handles the choice.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class BumenAdapter extends BaseQuickAdapter<BumenBean, BaseViewHolder> {

    public BumenAdapter(@Nullable List<BumenBean> data) {
        super(R.layout.item_qunzu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BumenBean item) {
        helper.setText(R.id.tv_name, item.name);
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onClick(View v) {
                // Fire and forget: neither the bean nor this adapter changes, and no selection
                // state is kept here.
                EventBus.getDefault().post(item, "chooseBumen");
            }
        });
    }

}
