/*
 * Binds each department bean to a list row showing its avatar, name, phone and address, and wires
 * four tap targets per row. Tapping the row or its detail area opens the bean's URL in the common
 * web view activity. The map area builds a route from the user's stored position to the
 * department's coordinates. The call area dials the department's phone. The adapter keeps no state
 * of its own beyond the list it is given.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilDepartmentBean;
import com.renrevia.app.folk.common.civil.utils.Navigation;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.List;

public class CivilDepartmentListAdapter extends BaseQuickAdapter<CivilDepartmentBean, BaseViewHolder> {

    public CivilDepartmentListAdapter(@Nullable List<CivilDepartmentBean> data) {
        super(R.layout.item_civil_department, data);
    }

    @Override
    public void setData(int index, @NonNull CivilDepartmentBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CivilDepartmentBean item) {
        // Glide shows ic_avatar until item.icon has loaded, and dontAnimate skips the fade so a
        // recycled row swaps images without a transition.
        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.ic_avatar)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_phone, item.phone);
        helper.setText(R.id.tv_address, item.addr);

        // Listeners are set again on every bind so that a recycled row acts on the bean it now
        // shows, not the one it showed before.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewCommonActivity_.intent(mContext).url(item.url).start();
            }
        });
        helper.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewCommonActivity_.intent(mContext).url(item.url).start();
            }
        });
        helper.getView(R.id.ll_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start point comes from the stored latitude and longitude strings; if either is
                // missing or not a number, no start is given and the map starts from "my position".
                LatLng start;
                try {
                    // Double.parseDouble throws NumberFormatException on non-numeric text and
                    // NullPointerException on a null string, which is why both are caught around
                    // this pair.
                    start = new LatLng(Double.parseDouble(BesafeApplication.getInstance().myPrefs.latitude().get()),
                            Double.parseDouble(BesafeApplication.getInstance().myPrefs.longitude().get()));
                } catch (NumberFormatException | NullPointerException e) {
                    start = null;
                }
                LatLng end = new LatLng(item.latitude, item.longitude);
                // Navigation gets a start that may be null, the bean's latitude and longitude as
                // the end, and the department name.
                Navigation.navigation(start, end, item.name, mContext);
            }
        });
        helper.getView(R.id.ll_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean's phone string and the fixed argument "3" to CommonUtil.dial.
                CommonUtil.dial(mContext, item.phone, "3");
            }
        });
    }
}
