/*
 * Binds tab beans to icon and name cells and posts a tapped tab's bean on EventBus under the tag
 * civil_tab_click. When a tab has message types, tapping it clears and resets the red-dot state
 * for the first type and broadcasts red-dot changes. On each bind the badge is hidden first, and
 * Utils then decides its visibility from all of the tab's message types.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CivilTabAdapter extends BaseQuickAdapter<CivilTabBean, BaseViewHolder> {


    public CivilTabAdapter(@Nullable List<CivilTabBean> data) {
        super(R.layout.item_service_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CivilTabBean bean) {
        Glide.with(mContext)
                .load(bean.icon)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_pic));
        helper.setText(R.id.tv_name, bean.name);
        int type = bean.type;
        helper.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first message type is cleared and reset. A change event is then posted
                // both for that type and for the fixed type 200.
                if (bean.params != null && bean.params.messageTypes != null && bean.params.messageTypes.size() >= 1) {
                    Utils.clearRedBallDate(bean.params.messageTypes.get(0));
                    Utils.resetAllUrendRedBall(bean.params.messageTypes.get(0));
                    Utils.postEventRedBallChange(bean.params.messageTypes.get(0));
                    Utils.postEventRedBallChange(200);
                }
                // The post happens whether or not the tab has message types, so subscribers to
                // civil_tab_click receive every tap.
                EventBus.getDefault().post(bean, "civil_tab_click");
            }
        });
        // The badge is hidden before the check below, so a tab with no params or no message types
        // never shows a badge from a recycled row.
        helper.setVisible(R.id.msgView, false);

        if (bean.params != null && bean.params.messageTypes != null) {
            // Unboxes the Integer list into an int array for Utils.setRedBallVisibility; a null
            // element would throw during unboxing.
            int[] messageTypes = new int[bean.params.messageTypes.size()];
            int i = 0;
            for (Integer t : bean.params.messageTypes
                    ) {
                messageTypes[i] = t;
                i++;
            }
            Utils.setRedBallVisibility(((MsgView) helper.getView(R.id.msgView)), messageTypes);
        }
    }

}
