/*
 * Fills group rows with a rounded icon, name, member and content totals, and join status. Rows
 * reuse a ViewHolder tag and pick background and divider by position. showAddButton and showDesc
 * show or hide the status area and the description for all rows. Tapping the status area calls
 * OnGroupActionListener.onJoin only for groups the user has not joined, while a tap on the row
 * goes to the inherited mOnClickListener with its position.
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
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.List;

public class MyGroupAdapter<T> extends MyBaseAdapter {

    /**
     * Both flags apply to every row the next time it is bound; the add button starts hidden and
     * the description shown.
     */
    private boolean showAddButton;
    private OnGroupActionListener mOnGroupActionListener;

    private int mType = 0;
    private boolean showDesc = true;

    public MyGroupAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    private static final int TYPE_RECOMMENT = 0;
    private static final int TYPE_SELECTED = 1;
    private static final int TYPE_MINE = 2;
    private static final int TYPE_COUNT = 3;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Tells the ListView to keep three separate pools of recycled rows.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_select_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.statusLayout = convertView.findViewById(R.id.ll_status);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.ivJoinGroup = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.statusLayout.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
        // The divider is hidden on a lone row and on the last row, and shown otherwise. With three
        // items, positions 0 and 1 show it and position 2 hides it, so no line sits under the
        // rounded footer.
        if (getCount() == 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_header_round_bg);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.list_footer_round_bg);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.list_middle_round_bg);
        }
        viewHolder.descView.setVisibility(showDesc ? View.VISIBLE : View.GONE);
        Object item = getItem(position);
        if (item instanceof GroupListBean.ListBean) {
            final GroupListBean.ListBean bean = (GroupListBean.ListBean) item;
            // With no icon, the default group avatar is loaded through Glide with the same
            // rounding, so every row's icon has the same shape.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(mContext).load(bean.getIcon()).bitmapTransform(new GlideRoundTransform(mContext)).placeholder(R.drawable.ic_group_avatar).error(R.drawable.ic_group_avatar).into(viewHolder.imageView);
            } else {
                Glide.with(mContext).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideRoundTransform(mContext)).into(viewHolder.imageView);
            }
            viewHolder.nameView.setText(bean.getName());
            viewHolder.descView.setText(bean.getMemberTotal() + "成员" + "    " + bean.getRecordTotal() + "内容");
            // Any nonzero isMember counts as joined. For 0, the status text reads join, the add
            // icon shows and the status area is unselected.
            final boolean joined = bean.getIsMember() != 0;
            viewHolder.tvStatus.setText(joined ? "已加入" : "加入");
            viewHolder.ivJoinGroup.setVisibility(joined ? View.GONE : View.VISIBLE);
            viewHolder.statusLayout.setSelected(joined);
            // The join listener is removed for joined groups, so a recycled row that last showed
            // an unjoined group cannot fire a join for this one.
            if (joined) {
                viewHolder.statusLayout.setOnClickListener(null);
            } else {
                viewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!joined && mOnGroupActionListener != null) {
                            mOnGroupActionListener.onJoin(bean);
                        }
                    }
                });
            }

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

    public void setOnGroupActionListener(OnGroupActionListener l) {
        mOnGroupActionListener = l;
    }

    private class ViewHolder {
        TextView nameView;
        TextView descView;
        ImageView imageView;
        View statusLayout;
        public TextView tvStatus;
        ImageView ivJoinGroup;
        View dividerView;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }
}
