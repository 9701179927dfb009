/*
 * Binds each MemberBean of a search result to an item_bumen_member row with the check box hidden,
 * the avatar loaded by Glide, a composed name and the region text. Rows with userId 0 show the
 * iv_unregister badge. Tapping a row posts its bean to EventBus under
 * "search_address_book_choose", and unlike the other member adapters here it does so for userId 0
 * as well.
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

public class SearchAddressBookAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public SearchAddressBookAdapter(@Nullable List<MemberBean> data) {
        super(R.layout.item_bumen_member, data);
    }

    @Override
    public void setData(int index, @NonNull MemberBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        helper.setVisible(R.id.cb_1, false);
        helper.setVisible(R.id.iv_unregister, false);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_icon));
        // The name falls back in three steps: when realName and name are both non-empty it reads
        // "realName(name)", e.g. "Li" and "li01" give "Li(li01)"; otherwise realName alone;
        // otherwise name as is, even if null or empty.
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("") ) {
            helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
        } else if (item.realName != null && !item.realName.equals("")) {
            helper.setText(R.id.tv_name, item.realName);
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
        helper.setText(R.id.tv_desc, item.regionStr);
        // The badge is reset before the check because rows are recycled, and a badge shown for an
        // earlier userId-0 member would otherwise stay.
        helper.setVisible(R.id.iv_unregister, false);
        if (item.userId == 0) {
            helper.setVisible(R.id.iv_unregister, true);
        }
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(item, "search_address_book_choose");
            }
        });

    }
}
