/*
 * Shows a list of CapableObject entries in a RecyclerView, with one footer row appended after the
 * last entry, and each entry can expand an embedded ListView of its groups. getItemCount,
 * getItemViewType and onCreateViewHolder agree that the last position is the footer, so only
 * earlier positions are bound through bindData and setExpandList. Whether a row is expanded comes
 * only from the object's isExpandable flag. The adapter never toggles it itself: it reports row
 * taps, group-count taps and joins in the nested list through OnActionListener, so a row changes
 * only when new data is passed to refresh.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class RefreshRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List data;

    /**
     * Pixel sizes used for the bounds of the two arrow drawables, read once in the constructor.
     */
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;
    private Drawable mDownArrow;
    private Drawable mUpArrow;

    /**
     * View types returned by getItemViewType: every position but the last is an item, and the last
     * is the footer.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View,
    private static final int TYPE_FOOTER = 1;  //底部FootView

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int position);
    }
    private OnItemClickListener onItemClickListener;

    public RefreshRecyclerAdapter(Context context, List data) {
        mContext = context;
        this.data = data;
        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so both
        // arrows get the same bounds here, and swapping them in bindData does not shift the text.
        // One instance of each arrow is shared by every row.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    public void refresh(List list) {
        data = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }


    @Override
    public int getItemCount() {
        // The extra position is the footer, and an empty list yields 0 so no lone footer is shown;
        // for example 4 entries give 5 positions.
        return data.size() == 0 ? 0 : data.size() + 1;
    }

    //add for footView
    @Override
    public int getItemViewType(int position) {
        // With 4 entries the count is 5, so position 4 (where 4 + 1 == 5) is the footer and
        // positions 0 to 3 are items.
        return (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.expandable_list_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_footer, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only item holders reach this, so position is always below data.size() and data.get
            // cannot hit the footer slot.
            bindData(holder, data.get(position), position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it stays current if rows have moved since binding.
                    int position = holder.getLayoutPosition();
                    if (mOnActionListener!=null){
                        mOnActionListener.onClick(position);
                    }
                }
            });
        }
    }

    private void setBackground(View itemView, int position) {
        if (getItemCount() == 1)
            itemView.setBackgroundResource(R.drawable.list_all_round_bg);
        else if (position == 0) {
            itemView.setBackgroundResource(R.drawable.list_header_round_bg);
        } else if (position == getItemCount()) {
            itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View view) {
            super(view);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView avatar;
        private final TextView desc;
        private final TextView groupDesc;
        private final View expandLayout;
        private final ListView expandListView;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            groupDesc = (TextView) view.findViewById(R.id.tv_group_num);
            expandLayout = view.findViewById(R.id.expand_layout);
            expandListView = (ListView) view.findViewById(R.id.expandListView);
        }
    }

    /**
     * Fills a row only when the element is a CapableObject; any other element leaves the recycled
     * views as they were.
     */
    private void bindData(final RecyclerView.ViewHolder holder, Object o, final int position) {
        if (o instanceof CapableObject) {
            final CapableObject t = (CapableObject) o;
            ((ItemViewHolder) holder).name.setText(UiUtils.subStringWithEnd(t.getName(), 5));
            String icon = t.getIcon();
            // An empty or null icon loads the bundled avatar with no rounding; otherwise the URL
            // is loaded with the same avatar as placeholder and error image, then rounded and
            // center-cropped.
            if (TextUtils.isEmpty(icon))
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(((ItemViewHolder) holder).avatar);
            else
                Glide.with(mContext)
                        .load(icon)
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(((ItemViewHolder) holder).avatar);
            final List<CapableObject.GroupItem> list = t.getGroups();
            // A null group list counts as 0, so the label reads "0个群组"; 3 groups give "3个群组".
            int count = list == null ? 0 : list.size();
            ((ItemViewHolder) holder).groupDesc.setText(count + "个群组");
            ((ItemViewHolder) holder).groupDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null) {
                        // Unlike the row click, this reports the position captured when the row
                        // was bound.
                        mOnActionListener.onExpandableClick(position);
                    }
                }
            });
            // Both branches set visibility and arrow because holders are reused, so a row bound
            // collapsed after an expanded one must undo both: up arrow when expanded, down arrow
            // when collapsed.
            if (t.isExpandable()) {
                ((ItemViewHolder) holder).expandLayout.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).groupDesc.setCompoundDrawables(null, null, mUpArrow, null);
            } else {
                ((ItemViewHolder) holder).expandLayout.setVisibility(View.GONE);
                ((ItemViewHolder) holder).groupDesc.setCompoundDrawables(null, null, mDownArrow, null);
            }

            setExpandList(list, ((ItemViewHolder) holder).expandListView,position);

            ((ItemViewHolder) holder).desc.setText(t.getBrief());
        }
    }

    private void setExpandList(final List<CapableObject.GroupItem> list, ListView listView, final int position) {
        // The nested ListView keeps its adapter across rebinds, so it is created once per view and
        // later given the new row's list through refresh.
        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new GroupSimpleListAdapter(mContext, list);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }

        // The listener is replaced on every bind so that the list and parent position it captured
        // belong to the row now shown.
        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object obj) {
                // The joined object is looked up in this row's group list; if it is not there
                // (index -1), nothing is reported. Otherwise the listener gets the parent position
                // and the group's index, for example row 2, group 0.
                int index = list.indexOf(obj);
                if (index !=-1){
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position,index);
                    }
                }
            }

            @Override
            public void exit(Object obj) {

            }
        });
    }

    private OnActionListener mOnActionListener;

    /**
     * onClick(int, int) reports a join in a row's group list, onClick(int) a tap on the row, and
     * onExpandableClick a tap on the group-count label.
     */
    public interface OnActionListener {
        void onClick(int parentPosition,int childPosition);
        void onClick(int position);
        void onExpandableClick(int position);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }
}
