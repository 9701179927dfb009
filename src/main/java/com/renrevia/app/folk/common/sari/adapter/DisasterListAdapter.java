/*
 * Renders disaster list rows from DisasterBean items using the sari_hands_up_item layout. The base
 * adapter calls convert for each row it binds, passing the row's holder and item, and convert
 * fills every view of the row from that item.
 */
package com.renrevia.app.folk.common.sari.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.sari.bean.DisasterBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class DisasterListAdapter extends BaseQuickAdapter<DisasterBean,BaseViewHolder>{
    public DisasterListAdapter(@Nullable List<DisasterBean> data) {
        super(R.layout.sari_hands_up_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisasterBean item) {
        helper.setText(R.id.tv_title,item.content);
        helper.setText(R.id.tv_type,item.tag);
        // Both branches set both reply views because rows are reused for other items. A replyTotal
        // of 3 shows "3回复" in tv_reply, while 0 hides tv_reply and shows tv_noreply.
        if(item.replyTotal>0){
            helper.setText(R.id.tv_reply,item.replyTotal+"回复");
            helper.setVisible(R.id.tv_reply,true);
            helper.setVisible(R.id.tv_noreply,false);
        }else{
            helper.setVisible(R.id.tv_reply,false);
            helper.setVisible(R.id.tv_noreply,true);
        }
        helper.setText(R.id.tv_name,CommonUtil.getText(item.username,6,true));
        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.createdAt));
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
    }
}
