/* Stand-in for UltimateRecyclerView (not served): DataBinder, makes and fills the rows of one view type of a UltimateDifferentViewTypeAdapter. */
package com.marshalchen.ultimaterecyclerview.multiViewTypes;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;

public abstract class DataBinder<T extends RecyclerView.ViewHolder> {

    protected final UltimateDifferentViewTypeAdapter mDataBindAdapter;

    public DataBinder(UltimateDifferentViewTypeAdapter dataBindAdapter) {
        mDataBindAdapter = dataBindAdapter;
    }

    public abstract T newViewHolder(ViewGroup parent);

    /** position counts only the rows of this binder's type. */
    public abstract void bindViewHolder(T holder, int position);

    public abstract int getItemCount();
}
