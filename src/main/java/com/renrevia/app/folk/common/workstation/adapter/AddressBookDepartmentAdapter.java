/*
 * Shows each BumenBean's name in an item_qunzu row. A tap on rl_m posts that same bean on the
 * default EventBus under "choose_address_book_department", and whatever subscribes to that tag
 * handles the choice.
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

public class AddressBookDepartmentAdapter extends BaseQuickAdapter<BumenBean, BaseViewHolder> {

    public AddressBookDepartmentAdapter(@Nullable List<BumenBean> data) {
        super(R.layout.item_qunzu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BumenBean item) {
        helper.setText(R.id.tv_name, item.name);
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onClick(View v) {
                // Each convert call sets a new listener, so a recycled view posts the item it was
                // last bound to.
                EventBus.getDefault().post(item, "choose_address_book_department");
            }
        });
    }

}
