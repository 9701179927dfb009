/*
 * Shows each MemberBean as a plain item_bumen_member row, for browsing only. The checkbox cb_1 is
 * always hidden, an unregistered marker appears when userId is 0, and Glide loads the avatar.
 * Tapping the row posts the bean under "find_address_one".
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

public class AddressBookDepartmentMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public AddressBookDepartmentMemberAdapter(@Nullable List<MemberBean> data) {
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
            // Reached when realName is null or empty, and name is then shown as it is, even if it
            // is empty too: realName "" with name "abc" gives "abc".
            helper.setText(R.id.tv_name, item.name);
        }
        // The marker is hidden first and shown only for userId 0, so a recycled row never keeps
        // the marker from an earlier member.
        helper.setVisible(R.id.iv_unregister, false);
        if (item.userId == 0) {
            helper.setVisible(R.id.iv_unregister, true);
        }
        helper.setText(R.id.tv_desc, item.post);
        helper.setVisible(R.id.cb_1, false);


        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into
                ((ImageView) helper.getView(R.id.iv_icon));

        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "find_address_one");
            }
        });
    }

}
