/*
 * Renders each Favour as a circle-cropped avatar in a favor_avatar_item cell, with the app's
 * default avatar shown while the icon URL loads.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

public class FavorAvatorAdapter extends BaseQuickAdapter<Favour, BaseViewHolder> {

    public FavorAvatorAdapter(@Nullable List<Favour> data) {
        super(R.layout.favor_avatar_item, data);
    }

    @Override
    public void setData(int index, @NonNull Favour data) {
        super.setData(index, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, Favour item) {
        ImageView imageview = (ImageView) helper.getView(R.id.iv_avatar);

        // A new GlideCircleTransform is built on every bind from the adapter's context. The load
        // targets the recycled ImageView, so Glide replaces any earlier request still pending on
        // that view.
        Glide.with(mContext)
                .load(item.getIcon())
                .placeholder(R.drawable.ic_avatar)
                .transform(new GlideCircleTransform(mContext))
                .into(imageview);
    }
}
