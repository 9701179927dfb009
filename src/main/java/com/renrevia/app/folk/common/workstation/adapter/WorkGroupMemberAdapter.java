/*
 * Lists the members of a work group on item_workgroup_member rows. Each row shows the composed
 * name, an owner marker in iv_icon2 when owner equals 1, the avatar, and a check box driven by
 * selected. Members with userId 0 get the cb_unselected background and the iv_unregister badge,
 * and their taps are ignored. Any other tap posts the bean to EventBus under
 * "choose_work_group_one" without changing selected here.
 */
package com.renrevia.app.folk.common.workstation.adapter;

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
 * Description:人员查看
 */
public class WorkGroupMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public WorkGroupMemberAdapter(@Nullable List<MemberBean> data) {
        super(R.layout.item_workgroup_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        // When both names are non-empty they combine, e.g. "Li" and "li01" display as "Li(li01)";
        // otherwise realName, then name.
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("") ) {
            helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
        } else if (item.realName != null && !item.realName.equals("")) {
            helper.setText(R.id.tv_name, item.realName);
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
        // Both branches set the visibility explicitly because a recycled row would otherwise keep
        // the marker of a previous owner.
        if (item.owner == 1) {
            helper.setVisible(R.id.iv_icon2, true);
        } else {
            helper.setVisible(R.id.iv_icon2, false);
        }

        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_icon));
        if (item.selected) {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        } else {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);
        }
        helper.setVisible(R.id.iv_unregister, false);
        // This is checked after selected so that for userId 0 the cb_unselected background wins,
        // whatever selected holds.
        if (item.userId == 0) {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unselected);
            helper.setVisible(R.id.iv_unregister, true);
        }
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.userId != 0) {
                    EventBus.getDefault().post(item, "choose_work_group_one");
                }
            }
        });

    }


}
