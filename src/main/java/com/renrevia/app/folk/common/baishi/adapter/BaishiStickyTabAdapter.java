/*
 * Shows each CivilTabBean's name as a row of the item_sticky_tab layout; BaseQuickAdapter inflates
 * the layout and calls convert once per bound position.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.util.List;

public class BaishiStickyTabAdapter extends BaseQuickAdapter<CivilTabBean, BaseViewHolder> {


    public BaishiStickyTabAdapter(@Nullable List<CivilTabBean> data) {
        super(R.layout.item_sticky_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CivilTabBean bean) {
        // Rows are recycled, so the text is set on every bind and never carries over from an
        // earlier item.
        helper.setText(R.id.tv_name, bean.name);
    }
}
