/*
 * Shows volunteer activity entries in a RecyclerView, or one empty-state row when there are no
 * items. The constructor copies the given items into its own list. refresh, addItem and delItem
 * replace or edit that list and then redraw everything through notifyDataSetChanged. getItemCount
 * and getItemViewType both switch on whether the list is empty, so onCreateViewHolder inflates
 * either the item layout or the common empty layout, and onBindViewHolder fills only item rows
 * through bindData. Row taps are passed on by position to the OnActionListener set with
 * setOnActionListener.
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
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * T is not constrained, but bindData fills a row only when the element is a
 * VolunteerListBean.ListBean. A row of any other element type keeps whatever its layout or an
 * earlier binding left in it.
 */
public class VolunteerActivityListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Values returned by getItemViewType. The empty type marks the single placeholder row used
     * when mDataList has no items.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_EMPTY = 1;
    private List<T> mDataList;
    private Context mContext;
    /**
     * Arrow drawables whose bounds are set once in the constructor from dimension resources.
     */
    private Drawable mDownArrow;
    private Drawable mUpArrow;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;
    private OnActionListener mOnActionListener;

    /**
     * Copies data into a new list, so later changes to the caller's list do not change the rows.
     * Null data leaves the list empty, which shows the empty row.
     */
    public VolunteerActivityListAdapter(Context context, List<T> data) {
        mDataList = new ArrayList<>();
        mContext = context;
        if (data != null) {
            mDataList.addAll(data);
        }
        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // Both arrows get the same bounds: left at the margin and right at the margin plus the
        // width. For example, margin 4, width 12 and height 8 give (4, 0, 16, 8).
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the normal one gets the empty layout.
        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.volunteer_activity_list_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only item rows are filled, because the empty row has no data to show.
        if (holder instanceof ItemViewHolder) {
            bindData(holder, mDataList.get(position), position);
            // The listener is set again on every bind, because a holder is reused for other
            // positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens instead of being taken from the
                    // bind parameter, so it reflects where the row sits in the layout now.
                    int position = holder.getLayoutPosition();
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // With no items, one placeholder row is counted, so the count is never zero.
        return mDataList == null || mDataList.isEmpty() ? 1 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. All positions are empty when there are no items, and
        // all are normal otherwise.
        return mDataList == null || mDataList.isEmpty() ? ITEM_VIEW_TYPE_EMPTY : ITEM_VIEW_TYPE_NORMAL;
    }

    /**
     * Fills an item row from a VolunteerListBean.ListBean. The picture comes from the first
     * attachment if there is one, and is a default image otherwise.
     */
    private void bindData(final RecyclerView.ViewHolder holder, Object obj, final int index) {
        if (obj instanceof VolunteerListBean.ListBean) {
            final VolunteerListBean.ListBean item = (VolunteerListBean.ListBean) obj;
            item.getUrl();
            String url = "";
            List<VolunteerListBean.ListBean.AttachmentBean> types = item.getAttachment();
            // Only the first attachment's URL is used. With a null or empty attachment list, url
            // stays empty and the default picture is shown.
            if (types != null && types.size() > 0) {
                url = types.get(0).getUrl();
                types.get(0).getId();
            }
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.name.setText(item.getTitle());
                // The time line is a fixed label followed by start, a hyphen, then end. For
                // example, start "9:00" and end "11:00" give the label plus "9:00-11:00".
                itemHolder.tv_time.setText("活动时间：" + item.getStartTime() + "-" + item.getEndTime());
                itemHolder.tv_adress.setText("活动地址：" + item.getAddress());
                // Setting the default image directly when url is empty also replaces any picture
                // left on a recycled row.
                if(TextUtils.isEmpty(url)){
                    itemHolder.iv_pic.setImageResource(R.drawable.ic_slideshow_default);
                }else{
                    // The same default drawable serves as both placeholder and error image, and
                    // the loaded picture is cropped and rounded by GlideRoundTransformCenterCrop.
                    Glide.with(mContext).load(url).error(R.drawable.ic_slideshow_default)
                            .placeholder(R.drawable.ic_slideshow_default).transform(new GlideRoundTransformCenterCrop(mContext)).into(itemHolder.iv_pic);
                }
                // The deadline string is compared with the current time formatted by
                // DateUtils.getDateTimeStr. When compareTime returns true, the applying label
                // shows and the title is black. Otherwise the applied label and shadow show and
                // the title turns gray. Both branches set every toggled view, so a recycled row
                // never keeps the other state.
                String deadline = item.getDeadline();
                String timeNow = DateUtils.getDateTimeStr(System.currentTimeMillis());
                if(DateUtils.compareTime(deadline,timeNow)){
                    itemHolder.tv_applying.setVisibility(View.VISIBLE);
                    itemHolder.tv_applied.setVisibility(View.GONE);
                    itemHolder.iv_shadow.setVisibility(View.GONE);
                    itemHolder.name.setTextColor(mContext.getResources().getColor(R.color.textColorBlack));
                }else{
                    itemHolder.tv_applying.setVisibility(View.GONE);
                    itemHolder.tv_applied.setVisibility(View.VISIBLE);
                    itemHolder.iv_shadow.setVisibility(View.VISIBLE);
                    itemHolder.name.setTextColor(mContext.getResources().getColor(R.color.black_gray));
                }

            }
        }
    }

    /**
     * Fills a ListView with group items, reusing its existing adapter when there is one. Tapping a
     * group opens GroupMomentsActivity1_ with that group's name, id, icon and member total. A join
     * reports this row's position and the group's index in list to mOnActionListener.
     */
    private void setExpandList(final java.util.List<CapableObject.GroupItem> list, ListView listView, final int position) {
        // The cast requires any adapter already on listView to be a GroupSimpleListAdapter; any
        // other adapter type throws ClassCastException here.
        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new GroupSimpleListAdapter<>(mContext, list);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        // Both listeners are replaced on every call, so they always capture the current list and
        // position.
        adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int itemPosition) {
                CapableObject.GroupItem item = list.get(itemPosition);
                GroupMomentsActivity1_.intent(mContext)
                        .groupName(item.getName())
                        .groupId(item.getId())
                        .icon(item.getIcon())
                        .memberTotal(item.getMemberTotal())
                        .start();
            }
        });
        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object obj) {
                // indexOf compares with equals. An object not found in list gives -1 and no
                // callback is made.
                int index = list.indexOf(obj);
                if (index != -1 && mOnActionListener != null) {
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
     * Accepts a raw List whose elements are copied into mDataList. Null clears the list and brings
     * back the empty row.
     */
    public void refresh(List list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the whole list instead of announcing a single insert. The first add turns the empty
     * row into an item row.
     */
    public void addItem(T obj) {
        mDataList.add(obj);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and size minus 1, or List.remove throws
     * IndexOutOfBoundsException. Removing the last item brings back the empty row.
     */
    public void delItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onClick(position) comes from row taps. onClick(position, index) comes from a join in
     * setExpandList, with index being the group's place in its list.
     */
    public interface OnActionListener {
        void onClick(int position);
        void onClick(int position, int index);
        void onExpandableClick(int position);
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up every row view once, when the holder is created, so bindData can set them without
     * searching the view tree on each bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name, tv_applying,tv_adress,tv_time;
        TextView tv_applied;
        private ImageView iv_shadow;
        private ImageView iv_pic;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_applying = (TextView) view.findViewById(R.id.tv_applying);
            tv_applied = (TextView) view.findViewById(R.id.tv_applied);
            tv_adress = (TextView) view.findViewById(R.id.tv_adress);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_shadow = (ImageView) view.findViewById(R.id.iv_shadow);
        }
    }
}
