/*
 * Fills list rows for CapableObject items with name, avatar, certification badge, field/region,
 * brief, group count and an on-sale count, and can show each item's groups in a nested ListView
 * inside the row. getView hands off to createItemView, which reuses a ViewHolder stored in the
 * row's tag, picks a rounded background by position, then binds the item's data. Whether a row is
 * open comes from item.isExpandable(). Taps on the group label go to
 * ActionListener.onExpandableClick, and join taps in the nested list go to onClick(position,
 * groupIndex). setExpandable(false) removes the arrows and the expand click wiring from rows bound
 * afterwards.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class MyExpandableListAdapter extends MyBaseAdapter {
    /**
     * Arrow size and left offset in pixels, read from dimension resources. They give the arrow
     * drawables their bounds, because setCompoundDrawables draws a drawable at the bounds it
     * already has.
     */
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;
    private Drawable mDownArrow;
    private Drawable mUpArrow;
    /**
     * Defaults to true, so rows get arrows and expand handling unless setExpandable(false) is
     * called.
     */
    private boolean mExpandable = true;
    private ActionListener mActionListener;

    public MyExpandableListAdapter(Context context, List dataSet) {
        super(context, dataSet);
        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);

        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);

        // Both arrows share one rectangle offset by the left margin. For example, a margin of 4
        // and a width of 10 give a horizontal span of 4 to 14, which leaves a gap between the
        // label text and the arrow.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row inflates the layout and caches its child views in a ViewHolder tag. A recycled
        // row reads them back, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.expandable_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.field = (TextView) convertView.findViewById(R.id.tv_field);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.groupDesc = (TextView) convertView.findViewById(R.id.tv_group_num);
            viewHolder.expandLayout = convertView.findViewById(R.id.expand_layout);
            viewHolder.expandListView = (ListView) convertView.findViewById(R.id.expandListView);
            viewHolder.ivCertified = (ImageView) convertView.findViewById(R.id.iv_certified);

            viewHolder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
            viewHolder.ll_sale_message = (LinearLayout) convertView.findViewById(R.id.ll_sale_message);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The single-item check comes first, so a lone row gets the fully rounded background even
        // though it is also position 0. With three items, positions 0, 1 and 2 get the header,
        // middle and footer backgrounds.
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.list_all_round_bg);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_header_round_bg);

        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.list_footer_round_bg);

        } else {
            convertView.setBackgroundResource(R.drawable.list_middle_round_bg);
        }
        Object obj = getItem(position);
        if (obj instanceof CapableObject) {
            final CapableObject item = (CapableObject) obj;
            String product_count = item.getProductCount();
            viewHolder.name.setText(UiUtils.subStringWithEnd(item.getName(), 5));

            String icon = item.getIcon();
            // With no icon URL, Glide.clear cancels any load still pending on this recycled
            // ImageView, so an earlier row's image cannot later replace the default avatar.
            if (TextUtils.isEmpty(icon)) {
                Glide.clear(viewHolder.avatar);
                viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
            } else {
                Glide.with(mContext).load(icon).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).into(viewHolder.avatar);
            }
            // Certified is exactly 1; the badge shows this through its selected state.
            viewHolder.ivCertified.setSelected(item.getCertified() == 1);
            viewHolder.field.setText(item.field + "/" + item.getRegionFather());
            viewHolder.desc.setText(item.getBrief());
            List<CapableObject.GroupItem> list = item.getGroups();
            // A null group list counts as 0, and the group label is hidden when the count is 0.
            final int groupNum = list == null ? 0 : list.size();
            viewHolder.groupDesc.setVisibility(groupNum > 0 ? View.VISIBLE : View.GONE);
            viewHolder.groupDesc.setText(groupNum + "个群组");

            // 在售宝贝数量，为0不显示，不为0则显示
            viewHolder.tv_goods_number.setText("有" + product_count + "个宝贝正在出售");
            // The count is a string and the text is set before the check. The sale line is hidden
            // only for an empty string or exactly "0", so a value such as "00" would still be
            // shown.
            if (TextUtils.isEmpty(product_count) || product_count.equals("0")) {
                viewHolder.ll_sale_message.setVisibility(View.GONE);
            } else {
                viewHolder.ll_sale_message.setVisibility(View.VISIBLE);
            }

            // The up arrow marks an open row and the down arrow a closed one.
            if (mExpandable) {
                if (item.isExpandable()) {
                    viewHolder.expandLayout.setVisibility(View.VISIBLE);
                    viewHolder.groupDesc.setCompoundDrawables(null, null, mUpArrow, null);
                } else {
                    viewHolder.expandLayout.setVisibility(View.GONE);
                    viewHolder.groupDesc.setCompoundDrawables(null, null, mDownArrow, null);
                }
                // The nested list is refilled on every bind, even when the row is closed, so it
                // already holds the current groups when the row opens.
                setExpandList(list, viewHolder.expandListView, position);
                // The listener is replaced on every bind and captures this bind's position, so a
                // recycled row reports the item it now shows.
                viewHolder.groupDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mActionListener != null) {
                            mActionListener.onExpandableClick(position);
                        }
                    }
                });
            } else {
                viewHolder.groupDesc.setCompoundDrawables(null, null, null, null);
            }

            // A tap on the row body goes to mOnClickListener, inherited from the base adapter,
            // with the row position.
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

    /**
     * Reuses the adapter the nested ListView already holds, or creates one on first use. The cast
     * means that ListView must hold either no adapter or a GroupSimpleListAdapter. The join
     * listener is replaced on each call so that the list and position it captures match the
     * current row.
     */
    private void setExpandList(final List<CapableObject.GroupItem> list, ListView listView, final int position) {

        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new GroupSimpleListAdapter(mContext, list);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object t) {
                // indexOf matches the joined object against this row's group list by equals. A
                // result of -1 (not found) is dropped, so the owner receives only valid group
                // indexes.
                int index = list.indexOf(t);
                if (index != -1 && mActionListener != null) {
                    mActionListener.onClick(position, index);
                }
            }

            @Override
            public void exit(Object t) {

            }
        });
    }

    /**
     * Takes effect the next time rows are bound; rows already on screen keep their current arrow
     * state.
     */
    public void setExpandable(boolean expandable) {
        this.mExpandable = expandable;
    }

    public void setActionListener(ActionListener l) {
        mActionListener = l;
    }

    private class ViewHolder {
        TextView name;
        TextView field;
        ImageView avatar;
        TextView desc;
        TextView groupDesc;
        View expandLayout;
        ListView expandListView;
        ImageView ivCertified;

        public TextView tv_goods_number;
        public LinearLayout ll_sale_message;
    }

    /**
     * Callbacks for the list's owner. onClick(position, action) receives the row position and the
     * index of the joined group within that row's groups, and onExpandableClick receives the
     * position of the row whose group label was tapped.
     */
    public interface ActionListener {
        void onClick(int position, int action);

        void onClick(int id);

        void onExpandableClick(int position);
    }
}
