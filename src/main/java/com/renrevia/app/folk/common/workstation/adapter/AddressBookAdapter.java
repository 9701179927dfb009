/*
 * Draws a tree of ZzjgBean nodes in item_zzjg rows. Each row is indented by its depth, and an
 * arrow shows only on nodes that have children. The adapter keeps no state of its own: a tap on
 * the arrow flips the bean's isShowChild flag and posts the bean under "refreshView_address_book",
 * and a tap on the row body posts it under "notify_zuzhi".
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class AddressBookAdapter extends BaseQuickAdapter<ZzjgBean, BaseViewHolder> {

    public AddressBookAdapter(@Nullable List<ZzjgBean> data) {
        super(R.layout.item_zzjg, data);
    }

    /**
     * Only calls the base version, so replacing the item at index works exactly as in
     * BaseQuickAdapter.
     */
    @Override
    public void setData(int index, @NonNull ZzjgBean
            data) {
        super.setData(index, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, final ZzjgBean item) {
        helper.setVisible(R.id.rl_2,false);
        helper.setText(R.id.tv_1, "组织架构");
        helper.setText(R.id.tv_name, item.name);
        // Indent grows by 60 pixels per level after the first: level 1 gets 0, level 3 gets (3 -
        // 1) * 60 = 120.
        helper.getView(R.id.ll_main).setPadding((item.level - 1) * 60, 0, 0, 0);
        // 设置是否为最底层的目录
        if (item.hasChild) {
            helper.setVisible(R.id.ll_down, true);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so a leaf row takes the same
            // room as a parent row at its level.
            helper.getView(R.id.ll_down).setVisibility(View.INVISIBLE);
        }

        if (item.isShowChild || !item.hasChild) {
            helper.setVisible(R.id.rl_1, true);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.down_arrow);
        } else {
            helper.setVisible(R.id.rl_1, false);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.up_arrow);
        }
        helper.getView(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onClick(View v) {
                // The flag changes on the shared bean before it is posted, so the subscriber sees
                // the new state; this adapter does not redraw the row itself.
                item.isShowChild = !item.isShowChild;
                EventBus.getDefault().post(item, "refreshView_address_book");
            }
        });

        // 点击当前子目录
        helper.getView(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "notify_zuzhi");
            }
        });
    }

}
