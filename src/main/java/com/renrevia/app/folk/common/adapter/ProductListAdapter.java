/*
 * Shows each ProductData item as a row holding a nested two-column staggered grid of its list
 * entries. That grid is driven by a ProductRecycleAdapter created afresh on every bind. getView
 * delegates to createItemView, which reuses the row's ViewHolder through the view tag. The row's
 * click forwards its position to the inherited mOnClickListener. The style type and the
 * group-action listener are only stored by their setters.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.ProductRecycleAdapter;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter<T> extends MyBaseAdapter<T>{

    /**
     * Items of the most recently bound row; each bind gives it a fresh list, so every row's
     * adapter keeps its own items.
     */
    List<ProductData.ListBean> mDataList = new ArrayList<>();
    private StyleType mStyleType;
    private OnGroupActionListener<T> mOnGroupActionListener;

    public ProductListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.superir_product_list_item, null);

            holder = new ViewHolder();

            holder.recyclerView = convertView.findViewById(R.id.recyclerView);
            holder.emptyView = convertView.findViewById(R.id.emptyView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        Object obj = getItem(position);
        // Only ProductData items get a grid and a click handler.
        if(obj instanceof ProductData) {
            ProductData listResult = (ProductData) obj;
            // The fresh list copies the item's entries, so the nested adapter never holds the
            // item's own list.
            mDataList = new ArrayList<>();
            List<ProductData.ListBean> list = listResult.getList();
            mDataList.addAll(list);
            ProductRecycleAdapter<ProductData.ListBean> mAdapter = new ProductRecycleAdapter<>(mContext, mDataList);

            // Two vertical columns; GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the layout manager
            // move items between columns to close gaps.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            holder.recyclerView.setLayoutManager(layoutManager);

            // The decoration only applies the default offsets from the superclass.
            holder.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
            // setPadding takes left, top, right, bottom, so this dimension pads the right and
            // bottom edges while left and top stay 0.
            int top = mContext.getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            holder.recyclerView.setPadding(0,0,top,top);
            holder.recyclerView.setAdapter(mAdapter);

            // The listener captures this bind's position, so a recycled row reports the position
            // it was last bound to.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnClickListener != null) {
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

    public void setOnGroupActionListener(OnGroupActionListener<T> onGroupActionListener) {
        mOnGroupActionListener = onGroupActionListener;
    }

    private class ViewHolder {
        RecyclerView recyclerView;
        View emptyView;
    }

    /**
     * Values that setStyleType accepts.
     */
    public enum StyleType {
        NONE,
        WHITE,
        WHITE_ROUND;
    }
}
