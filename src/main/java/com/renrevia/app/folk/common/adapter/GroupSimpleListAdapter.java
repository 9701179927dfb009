/*
 * Lists groups as rows with avatar, name, a member and content count line, and a join status area,
 * for data sets of CapableObject.GroupItem. The row background follows the StyleType given to
 * setStyleType. Tapping a row reports its position to the base class's mOnClickListener. Tapping
 * the status area of a group whose getIsMember() is 0 passes that data entry to the
 * OnGroupActionListener's onJoin.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;

import java.util.List;

public class GroupSimpleListAdapter<T> extends MyBaseAdapter<T> {

    public enum StyleType {
        NONE, WHITE, WHITE_ROUND
    }

    /**
     * Null until setStyleType is called; null takes the same branch as NONE, leaving rows with no
     * background.
     */
    private StyleType mStyleType;

    private OnGroupActionListener<T> mOnGroupActionListener;

    public GroupSimpleListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.statusLayout = convertView.findViewById(R.id.ll_status);
            holder.joinGroupIcon = (ImageView) convertView.findViewById(R.id.iv_join_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mStyleType == StyleType.WHITE_ROUND) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else if (mStyleType == StyleType.WHITE) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            // Resource 0 removes any background left on a recycled row by an earlier style.
            convertView.setBackgroundResource(0);
        }

        Object obj = getItem(position);
        if (obj instanceof CapableObject.GroupItem) {
            CapableObject.GroupItem item = (CapableObject.GroupItem) obj;

            holder.name.setText(item.getName());

            String icon = item.getIcon();
            // DiskCacheStrategy.NONE keeps icons out of Glide's disk cache, so each load comes
            // from the source again; a failed load shows the group avatar.
            Glide.with(mContext)
                    .load(icon)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.avatar);

            // A value of 0 leaves the status area unselected and clickable; every other value
            // selects it and turns clicks off.
            if (item.getIsMember() == 0) {
                holder.statusLayout.setSelected(false);
                holder.statusLayout.setClickable(true);
            } else {
                holder.statusLayout.setSelected(true);
                holder.statusLayout.setClickable(false);
            }
            if (item.getIsMember() == 0) {
                holder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnGroupActionListener != null) {
                            // Hands over the data entry itself, typed T, rather than its position;
                            // the position is the one captured when this row was bound.
                            mOnGroupActionListener.onJoin(mDataSet.get(position));
                        }
                    }
                });
            } else {
                // Removing the listener stops a recycled row that once held an unjoined group from
                // still firing onJoin.
                holder.statusLayout.setOnClickListener(null);
            }
            // For example, 12 members and 3 records gives "12成员  3内容", while 0 records gives just
            // "12成员".
            if (item.getRecordTotal() > 0) {
                holder.desc.setText(item.getMemberTotal() + "成员  " + item.getRecordTotal() + "内容");
            } else {
                holder.desc.setText(item.getMemberTotal() + "成员");
            }
            // Attached on every bind, so a recycled row reports the position it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    public void setStyleType(StyleType styleType) {
        this.mStyleType = styleType;
    }

    public void setOnGroupActionListener(OnGroupActionListener<T> listener) {
        this.mOnGroupActionListener = listener;
    }

    private class ViewHolder {
        TextView name;
        ImageView avatar;
        TextView desc;
        public View statusLayout;
        ImageView joinGroupIcon;
    }
}
