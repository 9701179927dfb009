/*
 * Adapter for a list of T that shows either category rows or entity rows. The choice comes from
 * one Type set on the whole adapter, not from each item. Binding writes nothing into the views, so
 * each row shows its layout as inflated. The row count follows the list passed to the constructor.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import java.util.List;

public class OrganizationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static enum Type {
        Category, Entity
    }

    private Type mType;
    private static final int ITEM_VIEW_TYPE_CATEGORY = 0;
    private static final int ITEM_VIEW_TYPE_ITEMS = 1;

    private Context mContext;
    private List<T> mDataSet;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The view type picks the layout: 0 gives organization_category_item and anything else gives
     * organization_entity_item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.organization_category_item, parent, false);
            holder = new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.organization_entity_item, parent, false);
            holder = new EntityViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // The same type is returned for every position; a null mType counts as not Category and
        // gives entity rows.
        return mType == Type.Category ? ITEM_VIEW_TYPE_CATEGORY : ITEM_VIEW_TYPE_ITEMS;
    }

    /**
     * Set this before rows are created, since it decides the layout of every row.
     */
    public void setType(Type type) {
        mType = type;
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return mDataSet.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list by reference, so getItemCount reflects later changes made to that
     * list.
     */
    public OrganizationAdapter(Context context, List<T> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    static class EntityViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        ImageView ivIcon;
        TextView tvName;
        TextView tvDesc;

        public EntityViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
