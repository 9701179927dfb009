/*
 * Shows conflict targets as list rows. Each row gets a shortened name with the phone number, the
 * address, and an avatar loaded with Glide. Items that are not a ConflictTarget leave the recycled
 * row unchanged.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.List;

public class ConflictTargetListAdapter extends MyBaseAdapter {

    /**
     * Name length limit passed to CommonUtil.getText before the tab and the phone number are
     * appended.
     */
    private static final int MAX_NAME_LEN = 5;

    public ConflictTargetListAdapter(Context context, List dataSet) {
        super(context, dataSet);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only when no recycled view is given; the holder is stored as the tag so
            // later binds can reuse it.
            convertView = mInflater.inflate(R.layout.conflict_target_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        if (object instanceof ConflictBean.ConflictTarget) {
            ConflictBean.ConflictTarget target = (ConflictBean.ConflictTarget) object;
            holder.titleView.setText(CommonUtil.getText(target.getUsername(), MAX_NAME_LEN, true) + "\t" + target
                    .getCellPhone());
            holder.addressView.setText(target.getAddress());

            // An empty or null icon loads the default drawable directly; a URL gets the same
            // drawable as a placeholder while loading and as the fallback on error.
            String avatar = target.getUserIcon();
            if (TextUtils.isEmpty(avatar)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.avatarView);
            } else {
                Glide.with(mContext).load(avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(holder.avatarView);
            }
        }

        return convertView;
    }

    private class ViewHolder {

        TextView titleView;

        ImageView avatarView;

        TextView addressView;
    }
}
