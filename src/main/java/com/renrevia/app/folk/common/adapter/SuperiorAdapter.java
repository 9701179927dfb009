/*
 * Shows a list of data items in a RecyclerView, drawing each CapableObject as a card with avatar,
 * name, field and region, group count, a for-sale line and a nested ListView of its groups. When
 * the data is empty, the adapter shows one placeholder row instead. The adapter keeps its own copy
 * of the items, and refresh, addItem and delItem change that copy and then rebind every row.
 * Whether a card's group list is open is read from item.isExpandable() at bind time, so a tap on
 * the group label is only passed to OnActionListener.onExpandableClick; the adapter does not open
 * or close anything itself. Card taps and join actions in the nested list go to the same listener,
 * while a tap on a group row opens GroupMomentsActivity1_ directly.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SuperiorAdapter<T> extends RecyclerView.Adapter {
    /**
     * View type for a data row; ITEM_VIEW_TYPE_EMPTY below is used only for the single placeholder
     * row shown while the data list is empty.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_EMPTY = 1;
    private Context mContext;
    /**
     * Filled by copying the elements of the list passed in, so later changes to the caller's list
     * are not shown until refresh is called.
     */
    private List<T> mDataList = new ArrayList<>();
    /**
     * The up and down arrow drawables are created once and shared by every row, with the bounds
     * fixed in the constructor.
     */
    private Drawable mUpArrow;
    private Drawable mDownArrow;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;
    /**
     * May be null, and every callback checks for null before calling it.
     */
    private OnActionListener mOnActionListener;

    /**
     * A null dataList leaves mDataList empty, so the adapter starts by showing the placeholder
     * row.
     */
    public SuperiorAdapter(Context context, List<T> dataList) {
        mContext = context;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set here;
        // the left edge at mArrowLeftMargin moves the arrow that many pixels away from the label
        // text.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowLeftMargin + mArrowWidth, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so the empty layout is inflated only while
        // there is no data.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.expandable_list_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // EmptyViewHolder has no data to bind, so only card rows are filled in and given a click
        // handler.
        if (holder instanceof ItemViewHolder) {
            bindData(holder, mDataList.get(position), position);
            ((ItemViewHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not taken from the bind, so the
                    // reported index follows inserts or removals made since the row was bound.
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
        // An empty list still reports one row so that the placeholder is shown; for example, 0
        // items gives a count of 1, and 3 items gives 3.
        return (mDataList == null || mDataList.isEmpty()) ? 1 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so while the list is empty the only position, 0, is the
        // placeholder, and otherwise every position is a card.
        return (mDataList == null || mDataList.isEmpty()) ? ITEM_VIEW_TYPE_EMPTY : ITEM_VIEW_TYPE_NORMAL;
    }

    /**
     * Only CapableObject data is drawn. The position passed in is captured by the group-label
     * handler and the nested list's join handler.
     */
    private void bindData(RecyclerView.ViewHolder holder, final Object data, final int position) {
        if (data instanceof CapableObject) {
            final CapableObject item = (CapableObject) data;
            String icon = item.getIcon();
            final String productCount = item.getProductCount();
            ((ItemViewHolder) holder).name.setText(UiUtils.subStringWithEnd(item.getName(), 5));// 控制输出长度
            if (TextUtils.isEmpty(icon)) {
                // Clearing first cancels any Glide load still pending for this recycled view, so
                // an older image cannot later replace the default avatar.
                Glide.clear(((ItemViewHolder) holder).avatar);
                ((ItemViewHolder) holder).avatar.setImageResource(R.drawable.ic_avatar);
            } else {
                // The image is cropped and rounded by GlideRoundTransformCenterCrop, and the
                // default avatar is shown while it loads and if it fails.
                Glide.with(mContext).load(icon)
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)})
                        .into(((ItemViewHolder) holder).avatar);
            }
            final List<CapableObject.GroupItem> list = item.getGroups();
            // A null group list counts as 0 groups, which hides the group label.
            final int size = null == list ? 0 : list.size();
            ((ItemViewHolder) holder).groupDesc.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            // 0个群组 || 几个群组
            ((ItemViewHolder) holder).groupDesc.setText(size + "个群组");

            ((ItemViewHolder) holder).tv_goods_number.setText("有" + productCount + "个宝贝正在出售");
            // The sale text is always set, but its row is shown only when productCount is
            // non-empty and not "0"; for example, "12" shows "有12个宝贝正在出售".
            if (TextUtils.isEmpty(productCount) || productCount.equals("0")) {
                ((ItemViewHolder) holder).ll_sale_message.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).ll_sale_message.setVisibility(View.VISIBLE);
            }

            // 展开群组
            ((ItemViewHolder) holder).groupDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the request only while the label is shown, that is, when the item
                    // has at least one group.
                    if (((ItemViewHolder) holder).groupDesc.getVisibility() == View.VISIBLE) {
                        if (mOnActionListener != null) {
                            // Uses the position captured at bind time, unlike the card click,
                            // which reads the holder's current position.
                            mOnActionListener.onExpandableClick(position);
                        }
                    }
                }
            });
            // The label's arrow shows the state: up when the nested list is open, down when it is
            // closed.
            if (item.isExpandable()) {
                // 展开群组
                ((ItemViewHolder) holder).expandLayout.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).groupDesc.setCompoundDrawables(null, null, mUpArrow, null);
            } else {
                ((ItemViewHolder) holder).expandLayout.setVisibility(View.GONE);
                ((ItemViewHolder) holder).groupDesc.setCompoundDrawables(null, null, mDownArrow, null);
            }
            // expand list:
            setExpandList(list, ((ItemViewHolder) holder).expandListView, position);
            ((ItemViewHolder) holder).desc.setText(item.getBrief());
            ((ItemViewHolder) holder).field.setText(item.field + "/" + item.getRegionFather());
            ((ItemViewHolder) holder).certified.setSelected(item.getCertified() == 1);
            // The rl_others row is shown only when gap has text, and that text is put into
            // tv_others.
            if (TextUtils.isEmpty(item.gap)) {
                ((ItemViewHolder) holder).rl_others.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).rl_others.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tv_others.setText(item.gap);
            }
        }
    }


    /**
     * Set expand list adapter.
     *
     * @param list      the list
     * @param view      the view
     * @param itemIndex the item index
     */
    private void setExpandList(final List<CapableObject.GroupItem> list, ListView view, final int itemIndex) {
        // The nested ListView keeps its adapter across binds; the cast requires any adapter
        // already set on it to be a GroupSimpleListAdapter. Both listeners are set again on every
        // bind so they capture this item's list and index.
        GroupSimpleListAdapter adapter = (GroupSimpleListAdapter) view.getAdapter();
        if (null == adapter) {
            adapter = new GroupSimpleListAdapter(mContext, list);
            view.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }

        // Tapping a group row starts GroupMomentsActivity1_ with that group's name, id, icon and
        // member total.
        adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // 点击进入群组历史
                CapableObject.GroupItem group = list.get(position);
                GroupMomentsActivity1_.intent(mContext)
                        .groupName(group.getName())
                        .groupId(group.getId())
                        .icon(group.getIcon())
                        .memberTotal(group.getMemberTotal())
                        .start();

            }
        });

        adapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object data) {
                // Finds the joined group by its object in this item's list; if it is not found
                // (-1), nothing is reported.
                int subitemIndex = list.indexOf(data);
                if (subitemIndex != -1) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(itemIndex, subitemIndex);
                    }
                }
            }

            @Override
            public void exit(Object data) {
            }
        });
    }

    public void setOnActionListener(OnActionListener actionListener) {
        mOnActionListener = actionListener;
    }

    /**
     * Replaces all items with the elements of list. A null or empty list brings back the
     * placeholder row, and every row is rebound.
     */
    public void refresh(List list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one item and rebinds every row; adding to an empty list replaces the placeholder
     * with the first card.
     */
    public void addItem(T t) {
        mDataList.add(t);
        notifyDataSetChanged();
    }

    /**
     * position must be from 0 to size - 1, or ArrayList.remove throws IndexOutOfBoundsException;
     * removing the last item brings back the placeholder.
     */
    public void delItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one card, found once when the expandable_list_item layout is inflated and
     * reused each time the row is rebound.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView avatar;
        ImageView certified;
        TextView field;
        private final TextView desc;
        // 在售
        private final TextView tv_goods_number;

        private final TextView groupDesc;
        private final View expandLayout;
        private final ListView expandListView;
        private RelativeLayout rl_others;
        TextView tv_others;
        private final LinearLayout ll_sale_message;
        RelativeLayout rl_main;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            certified = (ImageView) view.findViewById(R.id.iv_certified);
            field = (TextView) view.findViewById(R.id.tv_field);
            desc = (TextView) view.findViewById(R.id.tv_desc);
            // 在售商品
            tv_goods_number = (TextView) view.findViewById(R.id.tv_goods_number);
            ll_sale_message = (LinearLayout) view.findViewById(R.id.ll_sale_message);

            groupDesc = (TextView) view.findViewById(R.id.tv_group_num);
            expandLayout = view.findViewById(R.id.expand_layout);
            expandListView = (ListView) view.findViewById(R.id.expandListView);
            rl_others = (RelativeLayout) view.findViewById(R.id.rl_others);
            tv_others = (TextView) view.findViewById(R.id.tv_others);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The empty layout shows no item data, so this holder keeps no view references.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The interface On action listener.
     */
    public interface OnActionListener {

        /**
         * On click.
         *
         * @param itemIndex the item index
         */
        void onClick(int itemIndex);

        /**
         * On click.
         *
         * @param itemIndex    the item index
         * @param subitemIndex the subitem index
         */
        void onClick(int itemIndex, int subitemIndex);

        /**
         * On expandable click.
         *
         * @param itemIndex the item index
         */
        void onExpandableClick(int itemIndex);
    }
}
