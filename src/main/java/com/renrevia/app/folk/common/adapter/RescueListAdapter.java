/*
 * Shows a list of rescue requests, one row per request, with the requester's avatar, name,
 * creation time and a colored status label. Each row view is inflated once and then reused: its
 * child views are looked up a single time and kept in a ViewHolder stored as the view's tag, so a
 * later bind only sets texts, the image and the click listener. Tapping the avatar opens that
 * user's contact detail. An item that is not a RescueRequestArrBean leaves the reused row's
 * earlier content in place.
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
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

/**
 * The type parameter plays no part in binding; each item is checked at runtime and only
 * RescueRequestArrBean items are drawn.
 */
public class RescueListAdapter<T> extends MyBaseAdapter<T> {
    public RescueListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no reused row to fill, so the layout is inflated and
        // its child lookups are cached in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.rescue_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object o = getItem(position);
        if (o instanceof GpsListBean.RescueRequestArrBean) {
            GpsListBean.RescueRequestArrBean rescueRequestArrBean = (GpsListBean.RescueRequestArrBean) o;
            holder.tvTime.setText(rescueRequestArrBean.getCreatedAt());
            holder.tvName.setText(rescueRequestArrBean.getUserName());
            // Status codes 0, 1 and 2 each get their own label and color; any other code gets the
            // fallback label but keeps the text color the reused view last had.
            switch (rescueRequestArrBean.getStatus()) {
                case 0:
                    holder.tvStatus.setText("求助中");
                    holder.tvStatus.setTextColor(parent.getResources().getColor(R.color.qzz));
                    break;
                case 1:
                    holder.tvStatus.setText("已响应");
                    holder.tvStatus.setTextColor(parent.getResources().getColor(R.color.yxy));
                    break;
                case 2:
                    holder.tvStatus.setText("已结束");
                    holder.tvStatus.setTextColor(parent.getResources().getColor(R.color.yjs));
                    break;
                default:
                    holder.tvStatus.setText("未知");
                    break;
            }
            // A null or empty icon URL loads the bundled default avatar directly; otherwise that
            // same avatar shows while loading and replaces a failed load.
            if (TextUtils.isEmpty(rescueRequestArrBean.getUserIcon())) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(holder.ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(rescueRequestArrBean.getUserIcon())
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .into(holder.ivAvatar);
            }
            // The listener is set again on every bind, so a reused row's avatar always opens the
            // item it currently shows.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user id of 0 is treated as no user. mContext is cast to BaseActivity, and
                    // the viewer's own id from its prefs is passed along.
                    if (rescueRequestArrBean != null && mContext != null && rescueRequestArrBean.getUserId() != 0) {
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, rescueRequestArrBean.getUserId(),
                                ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
    }
}
