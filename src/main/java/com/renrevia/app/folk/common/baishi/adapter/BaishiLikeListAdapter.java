/*
 * Binds each Favour to an item_like_list row, showing a name and a circle-cropped avatar that
 * Glide loads from the item's icon.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

public class BaishiLikeListAdapter extends BaseQuickAdapter<Favour, BaseViewHolder> {


    public BaishiLikeListAdapter(@Nullable List<Favour> data) {
        super(R.layout.item_like_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Favour bean) {
        // The name field wins whenever it is non-null, so an empty but non-null name is shown as
        // empty; only a null name falls back to getUsername().
        if (bean.name != null) {
            helper.setText(R.id.tv_name, bean.name);
        } else {
            helper.setText(R.id.tv_name, bean.getUsername());
        }
        Glide.with(mContext)
                .load(bean.getIcon())
                .bitmapTransform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.iv_avatar));
    }
}
