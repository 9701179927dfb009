/*
 * Binds each CapableObject to an item_capable_member card. The card shows the avatar, a name cut
 * by UiUtils.subStringWithEnd, a certified badge, the field and type text, and a brief that
 * appears only when the item is expandable. The adapter handles no actions itself. Taps on the
 * avatar and on rl_comment both post the item under "item_clicked", and the phone and chat views
 * post it under "call" and "chat" for EventBus subscribers.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CapableMemberAdapter extends BaseQuickAdapter<CapableObject, BaseViewHolder> {

    public CapableMemberAdapter(@Nullable List<CapableObject> data) {
        super(R.layout.item_capable_member, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final CapableObject item) {
        String icon = item.getIcon();
        if (TextUtils.isEmpty(icon)) {
            // Clearing Glide first cancels any load still pending for this recycled ImageView, so
            // a late image from an earlier item cannot replace the default avatar set next.
            Glide.clear((ImageView) helper.getView(R.id.avatar));
            ((ImageView) helper.getView(R.id.avatar)).setImageResource(R.drawable.ic_avatar);
        } else {
            // A failed or still-loading request shows ic_avatar, and the loaded bitmap goes
            // through GlideRoundTransformCenterCrop.
            Glide.with(mContext)
                    .load(icon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)})
                    .into((ImageView) helper.getView(R.id.avatar));
        }

        helper.setText(R.id.tv_name, UiUtils.subStringWithEnd(item.getName(), 3));

        // Only certified == 1 selects the badge. Any other value leaves it unselected, which also
        // clears a selection left on a recycled row.
        helper.getView(R.id.iv_capable).setSelected(item.getCertified() == 1);

        helper.setText(R.id.tv_desc, item.field);
        helper.setText(R.id.tv_title, item.typeDesc);
        // The brief is always set, whatever the expandable flag says; the flag decides only
        // whether it is visible.
        helper.setText(R.id.tv_desc2, item.getBrief());
        if (item.isExpandable()) {
            helper.setVisible(R.id.tv_desc2, true);
        } else {
            helper.setVisible(R.id.tv_desc2, false);
        }
        helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "item_clicked");
            }
        });

        helper.getView(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "item_clicked");
            }
        });

        helper.getView(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "call");
            }
        });

        helper.getView(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "chat");
            }
        });
    }

}
