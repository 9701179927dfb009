/*
 * Fills a horizontal RecyclerView row with category items. The whole row uses one layout, chosen
 * by the type field: type 2 gives the group layout and any other value gives the capable layout.
 * When there is no data, a single empty placeholder row is shown instead. Binding writes the name
 * of a GroupCategories or SuperiorCategories item into tv_category. Taps, and joins from a nested
 * group list, are reported to the OnActionListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-横向列表
 */

public class HorizontalCategoryAdapter<T> extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_EMPTY = 0;
    private static final int ITEM_VIEW_TYPE_CAPABLE = 1;
    private static final int ITEM_VIEW_TYPE_GROUP = 2;

    private Context mContext;
    /**
     * The adapter owns this list. The constructor and refresh copy references into it, so later
     * changes to the caller's list are not seen until refresh is called again.
     */
    private List<T> mDataList = new ArrayList<>();

    private OnActionListener mOnActionListener;

    /**
     * 向下的箭头
     */
    private Drawable mDownArrow;
    /**
     * 向上箭头
     */
    private Drawable mUpArrow;
    /**
     * 箭头宽度
     */
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;
    /**
     * Layout selector for every row: 2 means the group layout, anything else means the capable
     * layout. It is read each time getItemViewType runs.
     */
    private int type;

    public HorizontalCategoryAdapter(Context context, List<T> data,int type) {
        mContext = context;
        this.type=type;
        if (data != null) {
            this.mDataList.addAll(data);
        }

        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // Both arrows get the same bounds. They start mArrowLeftMargin pixels from the left and
        // are mArrowWidth by mArrowHeight in size; for example, margin 4 and width 10 give left 4
        // and right 14. Drawables need bounds set before they can be drawn, for example as
        // compound drawables.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        final View view;
        // viewType comes from getItemViewType, so at most two of these branches are used within
        // one data state.
        if (viewType == ITEM_VIEW_TYPE_CAPABLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_category_capable, parent, false);

            holder = new ItemViewHolder(view);

        } else if (viewType == ITEM_VIEW_TYPE_GROUP) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_category_group, parent, false);

            holder = new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_empty_common, parent, false);

            holder = new EmptyViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holde, int position) {

        // The empty placeholder holder is not bound and shows its layout exactly as inflated.
        if (holde instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) holde;
            bindData(holder, mDataList.get(position), position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound, so
                    // rows inserted or removed after binding still report their current index.
                    int position = holder.getLayoutPosition();
                    if (null != mOnActionListener) {
                        mOnActionListener.onClick(position);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // An empty list still counts as one row, so the placeholder can show. For example, zero
        // items gives a count of 1, and that row's view type is ITEM_VIEW_TYPE_EMPTY.
        return mDataList == null || mDataList.isEmpty() ? 1 : mDataList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // This local variable shadows the field, which is why the layout selector below is read as
        // this.type.
        int type = ITEM_VIEW_TYPE_EMPTY;
        if (mDataList == null || mDataList.isEmpty()) {
            return type;
        }
        // 只有分组类型使用分组布局，其余都使用能人布局
        if (this.type == 2) {
            type = ITEM_VIEW_TYPE_GROUP;
        } else {
            type = ITEM_VIEW_TYPE_CAPABLE;
        }
        return type;
    }

    /**
     * Items of any other class leave tv_category untouched, so a recycled holder keeps the text of
     * the item it showed before.
     */
    private void bindData(RecyclerView.ViewHolder holde, Object item, int position) {
        if (item instanceof HomepageEntryData.GroupCategories) {
            final HomepageEntryData.GroupCategories gc = (HomepageEntryData.GroupCategories) item;
            if (null != gc) {
                ((ItemViewHolder)holde).tv_category.setText(gc.getName());
            }
        } else if (item instanceof HomepageEntryData.SuperiorCategories) {
            final HomepageEntryData.SuperiorCategories sc = (HomepageEntryData.SuperiorCategories) item;
            if (null != sc) {
                ((ItemViewHolder)holde).tv_category.setText(sc.getName());
            }
        }
    }

    /**
     * Reuses the GroupSimpleListAdapter already attached to the ListView if there is one;
     * otherwise it creates and attaches a new one. Both listeners are replaced on every call, so
     * they always capture the latest data list and column position. Tapping a group opens its
     * moments screen with the group's name, id, icon and member total.
     */
    private void setExpandList(final List<CapableObject.GroupItem> data, ListView listViewForScrollView, final int position) {
        // 设置展开列表的数据
        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter) listViewForScrollView.getAdapter();
        if (null == adapter) {
            adapter = new GroupSimpleListAdapter(mContext, data);
            listViewForScrollView.setAdapter(adapter);
        } else {
            adapter.refresh(data);
        }

        adapter.setOnClickListener(new com.renrevia.app.folk.common.adapter.MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                final CapableObject.GroupItem item = data.get(pos);
                GroupMomentsActivity1_.intent(mContext).groupName(item.getName()).groupId(item.getId()).icon(item.getIcon()).memberTotal(item.getMemberTotal()).start();
            }
        });
        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object obj) {
                // The row index is found with indexOf, so it depends on the joined object's
                // equals. An object not in the list gives -1 and is dropped without notifying
                // anyone.
                int index = data.indexOf(obj);
                if (-1 != index && null != mOnActionListener) {
                    mOnActionListener.onClick(position, index);
                }
            }

            @Override
            public void exit(Object obj) {

            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Replaces the whole contents. Passing null leaves the list empty, so the placeholder row
     * appears.
     */
    public void refresh(List dataList) {
        mDataList.clear();
        if (null != dataList) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException when index falls outside the current list.
     */
    public void delItem(int index) {
        mDataList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so rows already on screen keep their layout until the next
     * refresh or notify call.
     */
    public void setViewType(int viewType) {
        this.type = viewType;
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View view) {
            super(view);
        }
    }
    /**
     * Used for both the capable and the group layout, so both layouts must contain a tv_category
     * view.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_category;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_category = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }

    /**
     * onClick(position) comes from a row tap. onClick(column, row) comes from a join in the nested
     * group list: column is the outer row's position and row is the index within its group data.
     */
    public interface OnActionListener {

        void onClick(int position);

        void onClick(int column, int row);

        void onExpandableClick(int position);
    }
}
