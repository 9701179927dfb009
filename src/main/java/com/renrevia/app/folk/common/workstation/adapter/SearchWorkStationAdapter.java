/*
 * Renders member search results as selectable item_bumen_member rows, where the cb_1 background
 * follows the bean's selected flag. Members with userId 0 get the cb_unselected background, the
 * iv_unregister badge and no click action. Tapping any other member posts its bean to EventBus
 * under "search_work_station_choose". The adapter does not flip selected itself, so the check box
 * changes only after the list is rebound with updated beans.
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

public class SearchWorkStationAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public SearchWorkStationAdapter(@Nullable List<MemberBean> data) {
        super(R.layout.item_bumen_member, data);
    }

    @Override
    public void setData(int index, @NonNull MemberBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        if (item.selected) {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        } else {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);
        }
        helper.setVisible(R.id.iv_unregister, false);
        // This runs after the selected branch, so for userId 0 the cb_unselected background
        // overrides either checked state.
        if (item.userId == 0) {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unselected);
            helper.setVisible(R.id.iv_unregister, true);
        }
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_icon));
        // Same three-step name fallback: "realName(name)" when both are non-empty, else realName,
        // else name.
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("") ) {
            helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
        } else if (item.realName != null && !item.realName.equals("")) {
            helper.setText(R.id.tv_name, item.realName);
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
        helper.setText(R.id.tv_desc, item.regionStr);
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on userId-0 rows post nothing, so those members can't be chosen from this
                // list.
                if (item.userId != 0) {
                    EventBus.getDefault().post(item, "search_work_station_choose");
                }
            }
        });

    }
}
