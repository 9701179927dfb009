/*
 * Draws a flat list of ZzjgBean nodes as an indented tree for choosing an administrative region.
 * level sets the indent, while hasChild and isShowChild pick the arrow. Tapping the arrow area
 * flips isShowChild and posts the bean under "xzqy_refreshView". Tapping the check box of an
 * unselected node marks it selected and posts it under "xzqy_selected". The adapter never rebinds
 * its own rows, so new arrows and check marks appear only when the list is redrawn.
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

/**
 * Description:选择行政区域
 */
public class XzqyAdapter extends BaseQuickAdapter<ZzjgBean, BaseViewHolder> {

    public XzqyAdapter(@Nullable List<ZzjgBean> data) {
        super(R.layout.item_xzqy, data);
    }

    @Override
    public void setData(int index, @NonNull ZzjgBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ZzjgBean item) {
        helper.setText(R.id.tv_name, item.name);
        // The indent is 60 px for each level below the first: level 1 gets 0, and level 3 gets (3
        // - 1) * 60 = 120.
        helper.getView(R.id.ll_main).setPadding((item.level - 1) * 60, 0, 0, 0);
        if (item.hasChild) {
            helper.setVisible(R.id.ll_down, true);
        } else {
            // INVISIBLE rather than GONE keeps the arrow area's space in the row.
            helper.getView(R.id.ll_down).setVisibility(View.INVISIBLE);
        }

        // A leaf always shows the down arrow; only a parent with isShowChild false shows the up
        // arrow.
        if (item.isShowChild || !item.hasChild) {
            ((ImageView) helper.getView(R.id.iv_updown)).setImageResource(R.drawable.down_arrow);
        } else {//隐藏
            ((ImageView) helper.getView(R.id.iv_updown)).setImageResource(R.drawable.up_arrow);
        }
        if (!item.isSelected) {//未选中状态
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);
        } else {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        }
        helper.getView(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.isShowChild = !item.isShowChild;
                EventBus.getDefault().post(item, "xzqy_refreshView");
            }
        });
        helper.getView(R.id.cb_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the change from unselected to selected is handled here; a tap on an already
                // selected node does nothing and posts nothing.
                if (!item.isSelected) {
                    item.isSelected = !item.isSelected;
                    EventBus.getDefault().post(item, "xzqy_selected");
                }
            }
        });
    }
}
