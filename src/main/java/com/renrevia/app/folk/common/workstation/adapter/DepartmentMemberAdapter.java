/*
 * Shows each MemberBean as a selectable item_bumen_member row, drawing cb_1 as checked or
 * unchecked from the bean's selected flag. Members with userId 0 get the unregistered marker and
 * the cb_unselected look, and tapping them does nothing. Tapping any other row posts the bean
 * under "choose_depart_one", so a subscriber can change the selection and redraw.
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

public class DepartmentMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public DepartmentMemberAdapter(@Nullable List<MemberBean> data) {
        super(R.layout.item_bumen_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberBean item) {

        //真实姓名和昵称都有时显示"姓名(昵称)"，否则只显示真实姓名或昵称
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("")) {
            helper.setText(R.id.tv_name, item.realName+"("+item.name+")");
        }else if (item.realName != null && !item.realName.equals("")) {
            helper.setText(R.id.tv_name, item.realName);
        }else {
            helper.setText(R.id.tv_name, item.name);
        }
        helper.setText(R.id.tv_desc, item.post);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into
                ((ImageView) helper.getView(R.id.iv_icon));

        // The check look comes from the background drawable, not from a checked state, and the
        // selected flag is only read here, never changed.
        if (item.selected) {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        }else {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);
        }
        helper.setVisible(R.id.iv_unregister, false);
        if (item.userId == 0) {
            // This runs after the selected check, so for userId 0 this background replaces the
            // checked or unchecked one even when selected is true.
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unselected);
            helper.setVisible(R.id.iv_unregister, true);
        }


        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onClick(View v) {
                // The same userId 0 rule as the drawing above: unregistered members cannot be
                // chosen.
                if(item.userId != 0) {
                    EventBus.getDefault().post(item, "choose_depart_one");
                }
            }
        });
    }

}
