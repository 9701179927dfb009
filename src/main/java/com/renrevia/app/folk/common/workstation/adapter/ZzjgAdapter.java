/*
 * Renders ZzjgBean nodes as an indented organisation tree, with level setting the left padding and
 * an arrow in ll_down for nodes that have children. Expanded nodes and leaves show two action
 * areas, rl_1 and rl_2, whose taps post the bean under "notify_bumen" and "notify_qunzu";
 * collapsed parents hide them. Tapping ll_down flips isShowChild and posts the bean under
 * "refreshView". The adapter does not rebind itself, so the arrow and action areas change only
 * when the list is redrawn.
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
 * Description:选择组织架构
 */
public class ZzjgAdapter extends BaseQuickAdapter<ZzjgBean, BaseViewHolder> {

    public ZzjgAdapter(@Nullable List<ZzjgBean> data) {
        super(R.layout.item_zzjg, data);
    }

    @Override
    public void setData(int index, @NonNull ZzjgBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ZzjgBean item) {
        helper.setText(R.id.tv_name, item.name);
        // There is 60 px of indent for each level below the first, e.g. level 2 indents by (2 - 1)
        // * 60 = 60.
        helper.getView(R.id.ll_main).setPadding((item.level - 1) * 60, 0, 0, 0);
        if (item.hasChild) {
            helper.setVisible(R.id.ll_down, true);
        } else {
            helper.getView(R.id.ll_down).setVisibility(View.INVISIBLE);
        }

        // A leaf counts as open, so it always shows rl_1, rl_2 and the down arrow; only a parent
        // with isShowChild false hides them.
        if (item.isShowChild || !item.hasChild) {
            helper.setVisible(R.id.rl_1, true);
            helper.setVisible(R.id.rl_2, true);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.down_arrow);
        } else {//隐藏
            helper.setVisible(R.id.rl_1, false);
            helper.setVisible(R.id.rl_2, false);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.up_arrow);
        }

        helper.getView(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the shared bean before posting, so the subscriber
                // receives the new expand state.
                item.isShowChild = !item.isShowChild;
                EventBus.getDefault().post(item, "refreshView");
            }
        });
        helper.getView(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(item, "notify_bumen");
            }
        });
        helper.getView(R.id.rl_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(item, "notify_qunzu");
            }
        });
    }
}
