/*
 * Binds article beans to the generic civil row by writing each article's title into the name
 * field, and nothing else. setData only delegates to the base adapter.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

/**
 * 通用
 */
public class CommonListAdapter extends BaseQuickAdapter<ArticlesBean, BaseViewHolder> {

    public CommonListAdapter(@Nullable List<ArticlesBean> data) {
        super(R.layout.item_common_civil, data);
    }

    @Override
    public void setData(int index, @NonNull ArticlesBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ArticlesBean item) {

        // Only the title is bound; the other fields of the bean are not shown in this row.
        holder.setText(R.id.tv_name, item.getTitle());
    }
}
